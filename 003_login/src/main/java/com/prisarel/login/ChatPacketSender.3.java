package com.prisarel.login;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketTypeCommon;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ChatPacketSender {

    private static int namePattern;
    private static long cacheSeed;
    final Map<PacketTypeCommon, PacketSendListener> packetListeners = new HashMap<>();
    private static long cipherKey;

    private static int keyLength;
    private static String[] encryptedStrings;

    private static void initStrings() {
        try {
            cipherKey = 4287275395855403491L;
            final long keyMaterial = cipherKey ^ 0x32480c8d51134e18L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // Spread the 64-bit key material over 8 bytes, most significant first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMaterial >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyMaterial << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Fills the string table; with a single pass only the first case runs
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringCodec.decodeStringF("", (byte) 49, 70);
                        encryptedStrings[1] = StringCipher.decodeStringF("", (byte) 49, 70);
                        encryptedStrings[2] = TextCodec.decodeStringC("", (byte) 49, 67);
                        encryptedStrings[3] = TextCipher.decodeStringD("", (byte) 49, 68);
                        encryptedStrings[4] = ByteTextDecoder.decodeStringE("", (byte) 49, 69);
                        encryptedStrings[5] = CharShuffler.decodeStringA("", (byte) 49, 65);
                        encryptedStrings[6] = TextCipher.decodeStringE("", (byte) 49, 69);
                        encryptedStrings[7] = EncodedTextReader.decodeStringA("", (byte) 49, 65);
                        encryptedStrings[8] = KeyedStringDecoder.decodeStringC("", (byte) 49, 67);
                        encryptedStrings[9] = StringUnscrambler.decodeStringA("", (byte) 49, 65);
                        encryptedStrings[10] = StringCodec.decodeStringE("", (byte) 49, 69);
                        encryptedStrings[11] = TextCodec.decodeStringE("", (byte) 49, 69);
                        encryptedStrings[12] = TextUnscrambler.decodeStringD("", (byte) 49, 68);
                        encryptedStrings[13] = StringRecovery.decodeStringC("", (byte) 49, 67);
                        encryptedStrings[14] = EncodedTextReader.decodeStringA("", (byte) 49, 65);
                        encryptedStrings[15] = TextRecovery.decodeStringE("", (byte) 49, 69);
                        encryptedStrings[16] = EncodedTextReader.decodeStringC("", (byte) 49, 67);
                        encryptedStrings[17] = LiteralDecoder.decodeStringE("", (byte) 49, 69);
                        encryptedStrings[18] = LiteralCipher.decodeStringF("", (byte) 49, 70);
                        encryptedStrings[19] = LiteralUnpacker.decodeStringF("", (byte) 49, 70);
                        encryptedStrings[20] = StringUnpacker.decodeStringA("", (byte) 49, 65);
                        encryptedStrings[21] = TextUnpacker.decodeStringC("", (byte) 49, 67);
                        encryptedStrings[22] = LiteralUnpacker.decodeStringE("", (byte) 49, 69);
                        encryptedStrings[23] = StringUnscrambler.decodeStringC("", (byte) 49, 67);
                        encryptedStrings[24] = ConstantDecoder.decodeStringB("", (byte) 49, 66);
                        encryptedStrings[25] = TextUnpacker.decodeStringE("", (byte) 49, 69);
                        encryptedStrings[26] = TextCipher.decodeStringF("", (byte) 49, 70);
                        encryptedStrings[27] = ConstantCipher.decodeStringE("", (byte) 49, 69);
                        encryptedStrings[28] = ConstantUnpacker.decodeStringF("", (byte) 49, 70);
                        encryptedStrings[29] = SymbolDecoder.decodeStringE("", (byte) 49, 69);
                        encryptedStrings[30] = StringCipher.decodeStringE("", (byte) 49, 69);
                        encryptedStrings[31] = ByteTextDecoder.decodeStringF("", (byte) 49, 70);
                        encryptedStrings[32] = SymbolCipher.decodeStringA("", (byte) 49, 65);
                        encryptedStrings[33] = SymbolUnpacker.decodeStringD("", (byte) 49, 68);
                        encryptedStrings[34] = TextCipher.decodeStringA("", (byte) 49, 65);
                        encryptedStrings[35] = WordDecoder.decodeStringD("", (byte) 49, 68);
                        encryptedStrings[36] = TextCodec.decodeStringD("", (byte) 49, 68);
                        encryptedStrings[37] = TextUnpacker.decodeStringF("", (byte) 49, 70);
                        encryptedStrings[38] = ConstantCipher.decodeStringE("", (byte) 49, 69);
                        encryptedStrings[39] = WordCipher.decodeStringA("", (byte) 49, 65);
                        encryptedStrings[40] = SymbolUnpacker.decodeStringE("", (byte) 49, 69);
                        encryptedStrings[41] = CharShuffler.decodeStringE("", (byte) 49, 69);
                        encryptedStrings[42] = TextUnpacker.decodeStringA("", (byte) 49, 65);
                        encryptedStrings[43] = ByteTextDecoder.decodeStringC("", (byte) 49, 67);
                        encryptedStrings[44] = ConstantDecoder.decodeStringA("", (byte) 49, 65);
                        encryptedStrings[45] = StringCodec.decodeStringE("", (byte) 49, 69);
                        encryptedStrings[46] = WordUnpacker.decodeStringE("", (byte) 49, 69);
                        encryptedStrings[47] = ByteTextDecoder.decodeStringD("", (byte) 49, 68);
                        encryptedStrings[48] = WordDecoder.decodeStringF("", (byte) 49, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = LiteralCipher.decodeStringE("", (byte) 49, 69);
                        encryptedStrings[1] = PhraseDecoder.decodeStringD("", (byte) 49, 68);
                        encryptedStrings[2] = SymbolUnpacker.decodeStringF("", (byte) 49, 70);
                        encryptedStrings[3] = StringUnpacker.decodeStringA("", (byte) 49, 65);
                        encryptedStrings[4] = LiteralDecoder.decodeStringA("", (byte) 49, 65);
                        encryptedStrings[5] = StringCodec.decodeStringE("", (byte) 49, 69);
                        encryptedStrings[6] = LiteralCipher.decodeStringA("", (byte) 49, 65);
                        encryptedStrings[7] = SymbolDecoder.decodeStringD("", (byte) 49, 68);
                        encryptedStrings[8] = ByteTextDecoder.decodeStringE("", (byte) 49, 69);
                        encryptedStrings[9] = ConstantUnpacker.decodeStringB("", (byte) 49, 66);
                        encryptedStrings[10] = PhraseCipher.decodeStringC("", (byte) 49, 67);
                        encryptedStrings[11] = ByteTextDecoder.decodeStringA("", (byte) 49, 65);
                        encryptedStrings[12] = LiteralDecoder.decodeStringD("", (byte) 49, 68);
                        encryptedStrings[13] = TextCodec.decodeStringD("", (byte) 49, 68);
                        encryptedStrings[14] = KeyedStringDecoder.decodeStringA("", (byte) 49, 65);
                        encryptedStrings[15] = TextRecovery.decodeStringA("", (byte) 49, 65);
                        encryptedStrings[16] = StringUnscrambler.decodeStringE("", (byte) 49, 69);
                        encryptedStrings[17] = StringRecovery.decodeStringF("", (byte) 49, 70);
                        encryptedStrings[18] = ConstantCipher.decodeStringB("", (byte) 49, 66);
                        encryptedStrings[19] = ConstantDecoder.decodeStringB("", (byte) 49, 66);
                        encryptedStrings[20] = TextCipher.decodeStringC("", (byte) 49, 67);
                        encryptedStrings[21] = ConstantDecoder.decodeStringB("", (byte) 49, 66);
                        encryptedStrings[22] = TextUnpacker.decodeStringB("", (byte) 49, 66);
                        encryptedStrings[23] = ConstantCipher.decodeStringC("", (byte) 49, 67);
                        encryptedStrings[24] = TextCodec.decodeStringA("", (byte) 49, 65);
                        encryptedStrings[25] = TextCipher.decodeStringE("", (byte) 49, 69);
                        encryptedStrings[26] = ConstantCipher.decodeStringC("", (byte) 49, 67);
                        encryptedStrings[27] = PhraseUnpacker.decodeStringE("", (byte) 49, 69);
                        encryptedStrings[28] = StringUnpacker.decodeStringD("", (byte) 49, 68);
                        encryptedStrings[29] = TextCodec.decodeStringE("", (byte) 49, 69);
                        encryptedStrings[30] = EncodedTextReader.decodeStringB("", (byte) 49, 66);
                        encryptedStrings[31] = TextCodec.decodeStringB("", (byte) 49, 66);
                        encryptedStrings[32] = TextRecovery.decodeStringD("", (byte) 49, 68);
                        encryptedStrings[33] = StringUnpacker.decodeStringC("", (byte) 49, 67);
                        encryptedStrings[34] = SymbolUnpacker.decodeStringB("", (byte) 49, 66);
                        encryptedStrings[35] = ConstantDecoder.decodeStringA("", (byte) 49, 65);
                        encryptedStrings[36] = PhraseCipher.decodeStringF("", (byte) 49, 70);
                        encryptedStrings[37] = StringUnscrambler.decodeStringF("", (byte) 49, 70);
                        encryptedStrings[38] = ConstantUnpacker.decodeStringB("", (byte) 49, 66);
                        encryptedStrings[39] = StringUnscrambler.decodeStringB("", (byte) 49, 66);
                        encryptedStrings[40] = ByteTextDecoder.decodeStringF("", (byte) 49, 70);
                        encryptedStrings[41] = StringCodec.decodeStringC("", (byte) 49, 67);
                        encryptedStrings[42] = ConstantDecoder.decodeStringF("", (byte) 49, 70);
                        encryptedStrings[43] = KeyedStringDecoder.decodeStringC("", (byte) 49, 67);
                        encryptedStrings[44] = CharShuffler.decodeStringD("", (byte) 49, 68);
                        encryptedStrings[45] = EncodedTextReader.decodeStringF("", (byte) 49, 70);
                        encryptedStrings[46] = LiteralCipher.decodeStringE("", (byte) 49, 69);
                        encryptedStrings[47] = StringCipher.decodeStringF("", (byte) 49, 70);
                        encryptedStrings[48] = TextCipher.decodeStringB("", (byte) 49, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringUnpacker.decodeStringB("", (byte) 49, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = PhraseUnpacker.decodeStringD("", (byte) 49, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw sneakyRethrow(e);
        }
    }

}
