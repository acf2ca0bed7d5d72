package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DynamicCallSites {

    private static int blockSize;
    private static long keySeed;
    private static int base;
    private static int limit;
    private static int index;
    private static String[] encryptedStrings;

    private static void initStrings() {
        try {
            keySeed = 7318579961995115121L;
            long long2 = keySeed ^ 0x92d290e78eb25c0cL;

            byte[] cipherName = new byte[] {};
            byte[] factoryName = new byte[] {};
            Cipher cipher1 = Cipher.getInstance(new String(cipherName, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(factoryName, StandardCharsets.UTF_8));
            // Spread the 64-bit seed into the 8 DES key bytes, most significant byte first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (long2 >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (long2 << i * 8 >>> 56);
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            Key reusedKey = factory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher1.init(2, reusedKey, iv);
            int passCount = 1;
            for (int pass = 0; pass < passCount; pass++)
              switch (pass) {
                case 0:
                  encryptedStrings[0] = StringDecoder.reveal("", (byte) 85, 69);
                  encryptedStrings[1] = StringDecoder.unmask("", (byte) 85, 67);
                  encryptedStrings[2] = TextDecoder.unscramble("", (byte) 85, 68);
                  encryptedStrings[3] = CharDecoder.unmask("", (byte) 85, 67);
                  encryptedStrings[4] = ByteDecoder.reveal("", (byte) 85, 69);
                  encryptedStrings[5] = LiteralDecoder.restore("", (byte) 85, 70);
                  encryptedStrings[6] = ConstantDecoder.decrypt("", (byte) 85, 66);
                  encryptedStrings[7] = MessageDecoder.unscramble("", (byte) 85, 68);
                  encryptedStrings[8] = LabelDecoder.unscramble("", (byte) 85, 68);
                  encryptedStrings[9] = TokenDecoder.unmask("", (byte) 85, 67);
                  encryptedStrings[10] = WordDecoder.decode("", (byte) 85, 65);
                  encryptedStrings[11] = StringDecoder.reveal("", (byte) 85, 69);
                  encryptedStrings[12] = StringDecoder.unscramble("", (byte) 85, 68);
                  encryptedStrings[13] = PhraseDecoder.unmask("", (byte) 85, 67);
                  encryptedStrings[14] = TextDecoder.unscramble("", (byte) 85, 68);
                  encryptedStrings[15] = SymbolDecoder.reveal("", (byte) 85, 69);
                  encryptedStrings[16] = NameDecoder.decode("", (byte) 85, 65);
                  encryptedStrings[17] = ValueDecoder.decode("", (byte) 85, 65);
                  encryptedStrings[18] = ConstantDecoder.restore("", (byte) 85, 70);
                  encryptedStrings[19] = EntryDecoder.decode("", (byte) 85, 65);
                  encryptedStrings[20] = RecordDecoder.decode("", (byte) 85, 65);
                  encryptedStrings[21] = ValueDecoder.decode("", (byte) 85, 65);
                  encryptedStrings[22] = LiteralDecoder.unscramble("", (byte) 85, 68);
                  encryptedStrings[23] = FieldDecoder.unmask("", (byte) 85, 67);
                  encryptedStrings[24] = ItemDecoder.reveal("", (byte) 85, 69);
                  encryptedStrings[25] = ValueDecoder.unmask("", (byte) 85, 67);
                  encryptedStrings[26] = ElementDecoder.reveal("", (byte) 85, 69);
                  encryptedStrings[27] = SegmentDecoder.restore("", (byte) 85, 70);
                  encryptedStrings[28] = CharDecoder.unscramble("", (byte) 85, 68);
                  encryptedStrings[29] = FieldDecoder.decode("", (byte) 85, 65);
                  encryptedStrings[30] = ConstantDecoder.unscramble("", (byte) 85, 68);
                  encryptedStrings[31] = FragmentDecoder.restore("", (byte) 85, 70);
                  encryptedStrings[32] = ByteDecoder.reveal("", (byte) 85, 69);
                  encryptedStrings[33] = NameDecoder.unscramble("", (byte) 85, 68);
                  encryptedStrings[34] = MessageDecoder.unscramble("", (byte) 85, 68);
                  encryptedStrings[35] = BlockDecoder.reveal("", (byte) 85, 69);
                  encryptedStrings[36] = LiteralDecoder.decode("", (byte) 85, 65);
                  encryptedStrings[37] = ChunkDecoder.decode("", (byte) 85, 65);
                  encryptedStrings[38] = LineDecoder.decode("", (byte) 85, 65);
                  encryptedStrings[39] = StringDecoder.unscramble("", (byte) 85, 68);
                  encryptedStrings[40] = FragmentDecoder.restore("", (byte) 85, 70);
                  encryptedStrings[41] = ValueDecoder.decrypt("", (byte) 85, 66);
                  encryptedStrings[42] = SequenceDecoder.decode("", (byte) 85, 65);
                  encryptedStrings[43] = EntryDecoder.unscramble("", (byte) 85, 68);
                  encryptedStrings[44] = PayloadDecoder.unscramble("", (byte) 85, 68);
                  encryptedStrings[45] = SegmentDecoder.unscramble("", (byte) 85, 68);
                  encryptedStrings[46] = ByteDecoder.unscramble("", (byte) 85, 68);
                  encryptedStrings[47] = ConstantDecoder.unscramble("", (byte) 85, 68);
                  encryptedStrings[48] = StringDecoder.reveal("", (byte) 85, 69);
                  break;
                case 1:
                  encryptedStrings[0] = PhraseDecoder.restore("", (byte) 85, 70);
                  encryptedStrings[1] = ConstantDecoder.decrypt("", (byte) 85, 66);
                  encryptedStrings[2] = PayloadDecoder.decode("", (byte) 85, 65);
                  encryptedStrings[3] = ItemDecoder.unscramble("", (byte) 85, 68);
                  encryptedStrings[4] = ContentDecoder.restore("", (byte) 85, 70);
                  encryptedStrings[5] = MessageDecoder.restore("", (byte) 85, 70);
                  encryptedStrings[6] = SequenceDecoder.reveal("", (byte) 85, 69);
                  encryptedStrings[7] = LiteralDecoder.decrypt("", (byte) 85, 66);
                  encryptedStrings[8] = FieldDecoder.decrypt("", (byte) 85, 66);
                  encryptedStrings[9] = LiteralDecoder.unmask("", (byte) 85, 67);
                  encryptedStrings[10] = DataDecoder.reveal("", (byte) 85, 69);
                  encryptedStrings[11] = LabelDecoder.unmask("", (byte) 85, 67);
                  encryptedStrings[12] = PayloadDecoder.restore("", (byte) 85, 70);
                  encryptedStrings[13] = PayloadDecoder.reveal("", (byte) 85, 69);
                  encryptedStrings[14] = EntryDecoder.reveal("", (byte) 85, 69);
                  encryptedStrings[15] = RecordDecoder.restore("", (byte) 85, 70);
                  encryptedStrings[16] = SegmentDecoder.reveal("", (byte) 85, 69);
                  encryptedStrings[17] = BlockDecoder.unmask("", (byte) 85, 67);
                  encryptedStrings[18] = NameDecoder.decode("", (byte) 85, 65);
                  encryptedStrings[19] = EntryDecoder.unscramble("", (byte) 85, 68);
                  encryptedStrings[20] = WordDecoder.reveal("", (byte) 85, 69);
                  encryptedStrings[21] = StringDecoder.restore("", (byte) 85, 70);
                  encryptedStrings[22] = BufferDecoder.decode("", (byte) 85, 65);
                  encryptedStrings[23] = StringDecoder.unmask("", (byte) 85, 67);
                  encryptedStrings[24] = BufferDecoder.restore("", (byte) 85, 70);
                  encryptedStrings[25] = TextDecoder.decrypt("", (byte) 85, 66);
                  encryptedStrings[26] = TextDecoder.unscramble("", (byte) 85, 68);
                  encryptedStrings[27] = SymbolDecoder.decrypt("", (byte) 85, 66);
                  encryptedStrings[28] = ValueDecoder.decrypt("", (byte) 85, 66);
                  encryptedStrings[29] = PayloadDecoder.reveal("", (byte) 85, 69);
                  encryptedStrings[30] = DataDecoder.restore("", (byte) 85, 70);
                  encryptedStrings[31] = LineDecoder.unscramble("", (byte) 85, 68);
                  encryptedStrings[32] = TextDecoder.restore("", (byte) 85, 70);
                  encryptedStrings[33] = ContentDecoder.unmask("", (byte) 85, 67);
                  encryptedStrings[34] = PayloadDecoder.unscramble("", (byte) 85, 68);
                  encryptedStrings[35] = PayloadDecoder.reveal("", (byte) 85, 69);
                  encryptedStrings[36] = DataDecoder.unscramble("", (byte) 85, 68);
                  encryptedStrings[37] = ValueDecoder.restore("", (byte) 85, 70);
                  encryptedStrings[38] = ElementDecoder.decrypt("", (byte) 85, 66);
                  encryptedStrings[39] = WordDecoder.decode("", (byte) 85, 65);
                  encryptedStrings[40] = FieldDecoder.unscramble("", (byte) 85, 68);
                  encryptedStrings[41] = MessageDecoder.decode("", (byte) 85, 65);
                  encryptedStrings[42] = PhraseDecoder.restore("", (byte) 85, 70);
                  encryptedStrings[43] = LabelDecoder.decrypt("", (byte) 85, 66);
                  encryptedStrings[44] = TextDecoder.decrypt("", (byte) 85, 66);
                  encryptedStrings[45] = MessageDecoder.reveal("", (byte) 85, 69);
                  encryptedStrings[46] = DataDecoder.decrypt("", (byte) 85, 66);
                  encryptedStrings[47] = PhraseDecoder.restore("", (byte) 85, 70);
                  encryptedStrings[48] = MessageDecoder.decrypt("", (byte) 85, 66);
                  break;
                case 2:
                  encryptedStrings[0] = ValueDecoder.unscramble("", (byte) 85, 68);
                  break;
                case 4:
                  encryptedStrings[0] = BlockDecoder.reveal("", (byte) 85, 69);
                  break;
                default:
                  break;
              }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
  }
}
