package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class BukkitLoginComponents implements Lifecycle, Reloadable, BukkitAuthHandler {
    private static String[] enctyptedStrings;
    private static long cacheKey;
    private static int batchSize;


    // Fills the string table through the decoder classes; the DES cipher is set up but not used afterwards.
    private static void initStrings() {
        try {
            keyMaterial = -4172619425222183407L;
            long key = keyMaterial ^ 0xf5a0ead757b9654dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int k = 0; k < count; k++) {
                switch (k) {
                    case 0:
                        enctyptedStrings[0] = StringDecoderJ.reveal("", (byte) 113, 69);
                        enctyptedStrings[1] = StringDecoder14.decode("", (byte) 113, 65);
                        enctyptedStrings[2] = HintStrings.unscramble("", (byte) 113, 67);
                        enctyptedStrings[3] = Headers.unscramble("", (byte) 113, 67);
                        enctyptedStrings[4] = ConfigError.resolve("", (byte) 113, 70);
                        enctyptedStrings[5] = Errors.reveal("", (byte) 113, 69);
                        enctyptedStrings[6] = StringDecoderJ.decrypt("", (byte) 113, 66);
                        enctyptedStrings[7] = Headers.resolve("", (byte) 113, 70);
                        enctyptedStrings[8] = Errors.decode("", (byte) 113, 65);
                        enctyptedStrings[9] = ErrorStrings.decrypt("", (byte) 113, 66);
                        enctyptedStrings[10] = Messages.decrypt("", (byte) 113, 66);
                        enctyptedStrings[11] = HintStrings.unscramble("", (byte) 113, 67);
                        enctyptedStrings[12] = StringDecoderJ.decrypt("", (byte) 113, 66);
                        enctyptedStrings[13] = StringDecoder8.reveal("", (byte) 113, 69);
                        enctyptedStrings[14] = FieldNameDecoder.resolve("", (byte) 113, 70);
                        enctyptedStrings[15] = StringDecoder8.unmask("", (byte) 113, 68);
                        enctyptedStrings[16] = StringDecoder8.unmask("", (byte) 113, 68);
                        enctyptedStrings[17] = StringDecoder14.decode("", (byte) 113, 65);
                        enctyptedStrings[18] = DescriptorStrings.unscramble("", (byte) 113, 67);
                        enctyptedStrings[19] = DescriptorStrings.unscramble("", (byte) 113, 67);
                        enctyptedStrings[20] = Commands2.decrypt("", (byte) 113, 66);
                        enctyptedStrings[21] = HintStrings.unmask("", (byte) 113, 68);
                        enctyptedStrings[22] = CryptoHelper.decode("", (byte) 113, 65);
                        enctyptedStrings[23] = Headers.reveal("", (byte) 113, 69);
                        enctyptedStrings[24] = ByteStrings.decode("", (byte) 113, 65);
                        enctyptedStrings[25] = Headers.reveal("", (byte) 113, 69);
                        enctyptedStrings[26] = CipherStrings.resolve("", (byte) 113, 70);
                        enctyptedStrings[27] = MessageBuilder.reveal("", (byte) 113, 69);
                        enctyptedStrings[28] = ConfigError.decode("", (byte) 113, 65);
                        enctyptedStrings[29] = StringBankTwelve.reveal("", (byte) 113, 69);
                        enctyptedStrings[30] = StringBankTwelve.decrypt("", (byte) 113, 66);
                        enctyptedStrings[31] = DescriptorStrings.reveal("", (byte) 113, 69);
                        enctyptedStrings[32] = Headers.decode("", (byte) 113, 65);
                        enctyptedStrings[33] = MessageBuilder.unscramble("", (byte) 113, 67);
                        enctyptedStrings[34] = CipherStrings.unscramble("", (byte) 113, 67);
                        enctyptedStrings[35] = Labels.decrypt("", (byte) 113, 66);
                        enctyptedStrings[36] = Errors.decode("", (byte) 113, 65);
                        enctyptedStrings[37] = StringDecoder8.reveal("", (byte) 113, 69);
                        enctyptedStrings[38] = ColumnNameDecoder.unmask("", (byte) 113, 68);
                        enctyptedStrings[39] = Headers.reveal("", (byte) 113, 69);
                        enctyptedStrings[40] = LabelStrings.decode("", (byte) 113, 65);
                        enctyptedStrings[41] = StringDecoder13.decode("", (byte) 113, 65);
                        enctyptedStrings[42] = Labels.resolve("", (byte) 113, 70);
                        enctyptedStrings[43] = StringDecoder8.decrypt("", (byte) 113, 66);
                        enctyptedStrings[44] = Headers.resolve("", (byte) 113, 70);
                        enctyptedStrings[45] = PrefixStrings.decrypt("", (byte) 113, 66);
                        enctyptedStrings[46] = StringBankTwelve.decrypt("", (byte) 113, 66);
                        enctyptedStrings[47] = StringDecoder8.reveal("", (byte) 113, 69);
                        enctyptedStrings[48] = StringBankTwelve.unscramble("", (byte) 113, 67);
                        enctyptedStrings[49] = ConfigError.resolve("", (byte) 113, 70);
                        enctyptedStrings[50] = MessageBuilder.unmask("", (byte) 113, 68);
                        enctyptedStrings[51] = Labels.decrypt("", (byte) 113, 66);
                        enctyptedStrings[52] = CryptoHelper.resolve("", (byte) 113, 70);
                        enctyptedStrings[53] = ExceptionStrings.decrypt("", (byte) 113, 66);
                        enctyptedStrings[54] = Failures.unscramble("", (byte) 113, 67);
                        enctyptedStrings[55] = StringDecoder13.resolve("", (byte) 113, 70);
                        enctyptedStrings[56] = CryptoHelper.decrypt("", (byte) 113, 66);
                        enctyptedStrings[57] = CipherTextDecoder.unmask("", (byte) 113, 68);
                        enctyptedStrings[58] = ExceptionMessageDecoder.reveal("", (byte) 113, 69);
                        enctyptedStrings[59] = Commands2.resolve("", (byte) 113, 70);
                        break;
                    case 4:
                        enctyptedStrings[0] = StringDecoder14.unscramble("", (byte) 113, 67);
                        break;
                    case 2:
                        enctyptedStrings[0] = StringDecoder13.resolve("", (byte) 113, 70);
                        break;
                    case 1:
                        enctyptedStrings[0] = Messages.reveal("", (byte) 113, 69);
                        enctyptedStrings[1] = ColumnNameDecoder.unmask("", (byte) 113, 68);
                        enctyptedStrings[2] = DescriptorStrings.resolve("", (byte) 113, 70);
                        enctyptedStrings[3] = CipherStrings.resolve("", (byte) 113, 70);
                        enctyptedStrings[4] = Labels.unmask("", (byte) 113, 68);
                        enctyptedStrings[5] = ExceptionStrings.reveal("", (byte) 113, 69);
                        enctyptedStrings[6] = StringBankTwelve.reveal("", (byte) 113, 69);
                        enctyptedStrings[7] = StringBankTwelve.decrypt("", (byte) 113, 66);
                        enctyptedStrings[8] = LabelStrings.decrypt("", (byte) 113, 66);
                        enctyptedStrings[9] = Errors.reveal("", (byte) 113, 69);
                        enctyptedStrings[10] = Commands2.decrypt("", (byte) 113, 66);
                        enctyptedStrings[11] = CipherStrings.reveal("", (byte) 113, 69);
                        enctyptedStrings[12] = Failures.reveal("", (byte) 113, 69);
                        enctyptedStrings[13] = StringDecoderJ.decode("", (byte) 113, 65);
                        enctyptedStrings[14] = Hints.unmask("", (byte) 113, 68);
                        enctyptedStrings[15] = Failures.resolve("", (byte) 113, 70);
                        enctyptedStrings[16] = ColumnNameDecoder.unscramble("", (byte) 113, 67);
                        enctyptedStrings[17] = StringBankTwelve.resolve("", (byte) 113, 70);
                        enctyptedStrings[18] = Messages.unmask("", (byte) 113, 68);
                        enctyptedStrings[19] = Errors.decode("", (byte) 113, 65);
                        enctyptedStrings[20] = Catalog.resolve("", (byte) 113, 70);
                        enctyptedStrings[21] = Headers.unscramble("", (byte) 113, 67);
                        enctyptedStrings[22] = ConfigError.unscramble("", (byte) 113, 67);
                        enctyptedStrings[23] = StringBankThirteen.reveal("", (byte) 113, 69);
                        enctyptedStrings[24] = Commands2.unmask("", (byte) 113, 68);
                        enctyptedStrings[25] = ExceptionMessageDecoder.decrypt("", (byte) 113, 66);
                        enctyptedStrings[26] = ColumnNameDecoder.unscramble("", (byte) 113, 67);
                        enctyptedStrings[27] = HintStrings.unscramble("", (byte) 113, 67);
                        enctyptedStrings[28] = Messages.decrypt("", (byte) 113, 66);
                        enctyptedStrings[29] = HintStrings.unscramble("", (byte) 113, 67);
                        enctyptedStrings[30] = Errors.decrypt("", (byte) 113, 66);
                        enctyptedStrings[31] = ColumnNameDecoder.unscramble("", (byte) 113, 67);
                        enctyptedStrings[32] = StringDecoder14.resolve("", (byte) 113, 70);
                        enctyptedStrings[33] = Errors.decrypt("", (byte) 113, 66);
                        enctyptedStrings[34] = LabelStrings.unscramble("", (byte) 113, 67);
                        enctyptedStrings[35] = ColumnNameDecoder.resolve("", (byte) 113, 70);
                        enctyptedStrings[36] = Labels.unscramble("", (byte) 113, 67);
                        enctyptedStrings[37] = StringBankThirteen.unscramble("", (byte) 113, 67);
                        enctyptedStrings[38] = LabelStrings.resolve("", (byte) 113, 70);
                        enctyptedStrings[39] = ConnectionStrings.decode("", (byte) 113, 65);
                        enctyptedStrings[40] = StringDecoderJ.unmask("", (byte) 113, 68);
                        enctyptedStrings[41] = ExceptionStrings.reveal("", (byte) 113, 69);
                        enctyptedStrings[42] = FieldNameDecoder.decrypt("", (byte) 113, 66);
                        enctyptedStrings[43] = Failures.reveal("", (byte) 113, 69);
                        enctyptedStrings[44] = Catalog.decrypt("", (byte) 113, 66);
                        enctyptedStrings[45] = StringBankThirteen.unscramble("", (byte) 113, 67);
                        enctyptedStrings[46] = Errors.resolve("", (byte) 113, 70);
                        enctyptedStrings[47] = Hints.decrypt("", (byte) 113, 66);
                        enctyptedStrings[48] = Commands2.resolve("", (byte) 113, 70);
                        enctyptedStrings[49] = ByteStrings.decode("", (byte) 113, 65);
                        enctyptedStrings[50] = ErrorStrings.reveal("", (byte) 113, 69);
                        enctyptedStrings[51] = Errors.resolve("", (byte) 113, 70);
                        enctyptedStrings[52] = Catalog.resolve("", (byte) 113, 70);
                        enctyptedStrings[53] = CipherStrings.unscramble("", (byte) 113, 67);
                        enctyptedStrings[54] = CipherTextDecoder.decode("", (byte) 113, 65);
                        enctyptedStrings[55] = StringBankTwelve.reveal("", (byte) 113, 69);
                        enctyptedStrings[56] = Messages.decrypt("", (byte) 113, 66);
                        enctyptedStrings[57] = Labels.unscramble("", (byte) 113, 67);
                        enctyptedStrings[58] = FieldNameDecoder.unmask("", (byte) 113, 68);
                        enctyptedStrings[59] = DescriptorStrings.unscramble("", (byte) 113, 67);
                        break;
                    default:
                        break;
                }

            }

        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static long keyMaterial, mixKey;
}
