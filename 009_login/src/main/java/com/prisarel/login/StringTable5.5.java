package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringTable5 {
    private static String[] encryptedStrings;
    private static int count;
    private static long cipherKey;
    private static long seed;
    private static long desKeyBytes;
    private final ConnectionProvider cipherHolder;

    private static void initStrings() {
        try {
            cipherKey = 3535445228626857606L;
            long k = cipherKey ^ 0x2feb77cb472281c7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory =
                    SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Split the long into 8 key bytes, most significant byte first
            byte[] kb = new byte[8];
            kb[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                kb[i] = (byte) (k << (i * 8) >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(kb));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            int order = 1;
            for (int i = 0; i < order; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = TextCodec.unscramble("", (byte) (25), 67);
                        encryptedStrings[1] = StringCodec.reveal("", (byte) (25), 70);
                        encryptedStrings[2] = CharDecoder.reveal("", (byte) (25), 70);
                        encryptedStrings[3] = ByteDecoder.unmask("", (byte) (25), 68);
                        encryptedStrings[4] = StringUnpacker.unmask("", (byte) (25), 68);
                        encryptedStrings[5] = TextUnpacker.unmask("", (byte) (25), 68);
                        encryptedStrings[6] = TextUnpacker.unmask("", (byte) (25), 68);
                        encryptedStrings[7] = StringDecrypter.unscramble("", (byte) (25), 67);
                        encryptedStrings[8] = TextDecrypter.reveal("", (byte) (25), 70);
                        encryptedStrings[9] = StringResolver.unmask("", (byte) (25), 68);
                        encryptedStrings[10] = TextDecrypter.unscramble("", (byte) (25), 67);
                        encryptedStrings[11] = TextResolver.unscramble("", (byte) (25), 67);
                        encryptedStrings[12] = StringSource.decrypt("", (byte) (25), 65);
                        encryptedStrings[13] = TextSource.decode("", (byte) (25), 66);
                        encryptedStrings[14] = StringProvider.unpack("", (byte) (25), 69);
                        encryptedStrings[15] = TextProvider.unpack("", (byte) (25), 69);
                        encryptedStrings[16] = StringSupplier.unscramble("", (byte) (25), 67);
                        encryptedStrings[17] = TextSupplier.unpack("", (byte) (25), 69);
                        encryptedStrings[18] = StringLoader.unscramble("", (byte) (25), 67);
                        encryptedStrings[19] = TextLoader.unscramble("", (byte) (25), 67);
                        encryptedStrings[20] = TextResolver.unmask("", (byte) (25), 68);
                        encryptedStrings[21] = StringFactory.reveal("", (byte) (25), 70);
                        encryptedStrings[22] = StringCodec.decrypt("", (byte) (25), 65);
                        encryptedStrings[23] = TextFactory.reveal("", (byte) (25), 70);
                        encryptedStrings[24] = TextResolver.decode("", (byte) (25), 66);
                        encryptedStrings[25] = ByteDecoder.unpack("", (byte) (25), 69);
                        encryptedStrings[26] = StringVault.reveal("", (byte) (25), 70);
                        encryptedStrings[27] = TextVault.unpack("", (byte) (25), 69);
                        encryptedStrings[28] = TextResolver.unpack("", (byte) (25), 69);
                        encryptedStrings[29] = StringStore.decode("", (byte) (25), 66);
                        encryptedStrings[30] = StringFactory.unscramble("", (byte) (25), 67);
                        encryptedStrings[31] = StringResolver.unscramble("", (byte) (25), 67);
                        encryptedStrings[32] = StringResolver.unmask("", (byte) (25), 68);
                        encryptedStrings[33] = TextStore.decrypt("", (byte) (25), 65);
                        encryptedStrings[34] = StringResolver.unmask("", (byte) (25), 68);
                        encryptedStrings[35] = StringPool.unmask("", (byte) (25), 68);
                        encryptedStrings[36] = TextDecrypter.decrypt("", (byte) (25), 65);
                        encryptedStrings[37] = StringResolver.decode("", (byte) (25), 66);
                        encryptedStrings[38] = TextProvider.unmask("", (byte) (25), 68);
                        encryptedStrings[39] = TextProvider.unmask("", (byte) (25), 68);
                        encryptedStrings[40] = TextUnpacker.reveal("", (byte) (25), 70);
                        encryptedStrings[41] = StringSource.unscramble("", (byte) (25), 67);
                        encryptedStrings[42] = CharDecoder.decode("", (byte) (25), 66);
                        encryptedStrings[43] = StringLoader.decode("", (byte) (25), 66);
                        encryptedStrings[44] = StringLoader.unscramble("", (byte) (25), 67);
                        encryptedStrings[45] = TextPool.reveal("", (byte) (25), 70);
                        encryptedStrings[46] = TextSupplier.decode("", (byte) (25), 66);
                        encryptedStrings[47] = StringBank.reveal("", (byte) (25), 70);
                        encryptedStrings[48] = TextFactory.unmask("", (byte) (25), 68);
                        encryptedStrings[49] = StringPool.reveal("", (byte) (25), 70);
                        encryptedStrings[50] = StringUnpacker.reveal("", (byte) (25), 70);
                        encryptedStrings[51] = StringFactory.reveal("", (byte) (25), 70);
                        encryptedStrings[52] = StringUnpacker.unmask("", (byte) (25), 68);
                        encryptedStrings[53] = StringPool.unpack("", (byte) (25), 69);
                        encryptedStrings[54] = StringSource.decode("", (byte) (25), 66);
                        encryptedStrings[55] = TextSource.unmask("", (byte) (25), 68);
                        encryptedStrings[56] = TextCodec.unscramble("", (byte) (25), 67);
                        encryptedStrings[57] = StringUnpacker.unscramble("", (byte) (25), 67);
                        encryptedStrings[58] = StringLoader.reveal("", (byte) (25), 70);
                        encryptedStrings[59] = TextBank.decode("", (byte) (25), 66);
                        encryptedStrings[60] = StringCache.unscramble("", (byte) (25), 67);
                        encryptedStrings[61] = TextSupplier.reveal("", (byte) (25), 70);
                        encryptedStrings[62] = StringSupplier.reveal("", (byte) (25), 70);
                        encryptedStrings[63] = StringPool.reveal("", (byte) (25), 70);
                        encryptedStrings[64] = StringDecrypter.unpack("", (byte) (25), 69);
                        encryptedStrings[65] = TextVault.decrypt("", (byte) (25), 65);
                        encryptedStrings[66] = TextSupplier.unscramble("", (byte) (25), 67);
                        encryptedStrings[67] = TextLoader.unmask("", (byte) (25), 68);
                        encryptedStrings[68] = TextSupplier.unscramble("", (byte) (25), 67);
                        encryptedStrings[69] = StringLoader.unpack("", (byte) (25), 69);
                        encryptedStrings[70] = StringCodec.unmask("", (byte) (25), 68);
                        encryptedStrings[71] = StringUnpacker.decode("", (byte) (25), 66);
                        encryptedStrings[72] = TextDecrypter.decode("", (byte) (25), 66);
                        encryptedStrings[73] = StringResolver.decrypt("", (byte) (25), 65);
                        encryptedStrings[74] = TextUnpacker.decode("", (byte) (25), 66);
                        encryptedStrings[75] = ByteDecoder.unscramble("", (byte) (25), 67);
                        encryptedStrings[76] = TextCache.unscramble("", (byte) (25), 67);
                        encryptedStrings[77] = StringLoader.unpack("", (byte) (25), 69);
                        encryptedStrings[78] = TextSupplier.unpack("", (byte) (25), 69);
                        encryptedStrings[79] = StringSource.unpack("", (byte) (25), 69);
                        encryptedStrings[80] = StringCodec.unpack("", (byte) (25), 69);
                        encryptedStrings[81] = StringCodec.reveal("", (byte) (25), 70);
                        encryptedStrings[82] = StringStore.unmask("", (byte) (25), 68);
                        encryptedStrings[83] = StringStore.unmask("", (byte) (25), 68);
                        encryptedStrings[84] = StringSource.unpack("", (byte) (25), 69);
                        encryptedStrings[85] = StringCache.unpack("", (byte) (25), 69);
                        encryptedStrings[86] = TextProvider.decode("", (byte) (25), 66);
                        encryptedStrings[87] = TextDecrypter.decrypt("", (byte) (25), 65);
                        encryptedStrings[88] = TextPool.unmask("", (byte) (25), 68);
                        encryptedStrings[89] = StringProvider.unmask("", (byte) (25), 68);
                        encryptedStrings[90] = TextBank.reveal("", (byte) (25), 70);
                        encryptedStrings[91] = StringSupplier.unpack("", (byte) (25), 69);
                        encryptedStrings[92] = StringUnpacker.decode("", (byte) (25), 66);
                        encryptedStrings[93] = StringCache.unmask("", (byte) (25), 68);
                        encryptedStrings[94] = StringCodec.unpack("", (byte) (25), 69);
                        encryptedStrings[95] = TextBank.decode("", (byte) (25), 66);
                        encryptedStrings[96] = TextProvider.reveal("", (byte) (25), 70);
                        encryptedStrings[97] = StringUnpacker.reveal("", (byte) (25), 70);
                        encryptedStrings[98] = TextVault.decrypt("", (byte) (25), 65);
                        encryptedStrings[99] = StringPool.decode("", (byte) (25), 66);
                        encryptedStrings[100] = TextBank.unpack("", (byte) (25), 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringLoader.unpack("", (byte) (25), 69);
                        encryptedStrings[1] = TextCodec.decode("", (byte) (25), 66);
                        encryptedStrings[2] = TextStore.decrypt("", (byte) (25), 65);
                        encryptedStrings[3] = TextResolver.unscramble("", (byte) (25), 67);
                        encryptedStrings[4] = StringVault.unscramble("", (byte) (25), 67);
                        encryptedStrings[5] = TextCodec.decrypt("", (byte) (25), 65);
                        encryptedStrings[6] = TextDecrypter.reveal("", (byte) (25), 70);
                        encryptedStrings[7] = TextBank.decode("", (byte) (25), 66);
                        encryptedStrings[8] = StringVault.unmask("", (byte) (25), 68);
                        encryptedStrings[9] = StringLoader.unpack("", (byte) (25), 69);
                        encryptedStrings[10] = StringSource.unpack("", (byte) (25), 69);
                        encryptedStrings[11] = TextResolver.decrypt("", (byte) (25), 65);
                        encryptedStrings[12] = StringPool.decrypt("", (byte) (25), 65);
                        encryptedStrings[13] = TextSource.decrypt("", (byte) (25), 65);
                        encryptedStrings[14] = TextCache.decode("", (byte) (25), 66);
                        encryptedStrings[15] = CharDecoder.decode("", (byte) (25), 66);
                        encryptedStrings[16] = TextResolver.reveal("", (byte) (25), 70);
                        encryptedStrings[17] = TextPool.unpack("", (byte) (25), 69);
                        encryptedStrings[18] = TextProvider.decrypt("", (byte) (25), 65);
                        encryptedStrings[19] = StringSource.reveal("", (byte) (25), 70);
                        encryptedStrings[20] = StringDecrypter.decode("", (byte) (25), 66);
                        encryptedStrings[21] = StringCache.decode("", (byte) (25), 66);
                        encryptedStrings[22] = StringDecrypter.decrypt("", (byte) (25), 65);
                        encryptedStrings[23] = StringStore.decrypt("", (byte) (25), 65);
                        encryptedStrings[24] = TextCache.reveal("", (byte) (25), 70);
                        encryptedStrings[25] = StringLoader.unmask("", (byte) (25), 68);
                        encryptedStrings[26] = StringLoader.unpack("", (byte) (25), 69);
                        encryptedStrings[27] = TextCodec.unpack("", (byte) (25), 69);
                        encryptedStrings[28] = TextCache.decrypt("", (byte) (25), 65);
                        encryptedStrings[29] = TextCodec.reveal("", (byte) (25), 70);
                        encryptedStrings[30] = TextDecrypter.unmask("", (byte) (25), 68);
                        encryptedStrings[31] = TextLoader.unscramble("", (byte) (25), 67);
                        encryptedStrings[32] = StringUnpacker.unpack("", (byte) (25), 69);
                        encryptedStrings[33] = TextResolver.unpack("", (byte) (25), 69);
                        encryptedStrings[34] = StringSource.reveal("", (byte) (25), 70);
                        encryptedStrings[35] = StringCodec.decode("", (byte) (25), 66);
                        encryptedStrings[36] = TextSupplier.unmask("", (byte) (25), 68);
                        encryptedStrings[37] = StringLoader.unpack("", (byte) (25), 69);
                        encryptedStrings[38] = StringSource.decrypt("", (byte) (25), 65);
                        encryptedStrings[39] = TextSource.decrypt("", (byte) (25), 65);
                        encryptedStrings[40] = TextFactory.unpack("", (byte) (25), 69);
                        encryptedStrings[41] = StringProvider.decrypt("", (byte) (25), 65);
                        encryptedStrings[42] = TextSupplier.decode("", (byte) (25), 66);
                        encryptedStrings[43] = TextPool.decode("", (byte) (25), 66);
                        encryptedStrings[44] = TextCache.unscramble("", (byte) (25), 67);
                        encryptedStrings[45] = TextDecrypter.unscramble("", (byte) (25), 67);
                        encryptedStrings[46] = StringCache.reveal("", (byte) (25), 70);
                        encryptedStrings[47] = StringSource.unmask("", (byte) (25), 68);
                        encryptedStrings[48] = StringUnpacker.unscramble("", (byte) (25), 67);
                        encryptedStrings[49] = StringLoader.decode("", (byte) (25), 66);
                        encryptedStrings[50] = StringVault.decrypt("", (byte) (25), 65);
                        encryptedStrings[51] = StringPool.unscramble("", (byte) (25), 67);
                        encryptedStrings[52] = StringSupplier.reveal("", (byte) (25), 70);
                        encryptedStrings[53] = StringUnpacker.reveal("", (byte) (25), 70);
                        encryptedStrings[54] = TextProvider.unmask("", (byte) (25), 68);
                        encryptedStrings[55] = TextBank.unpack("", (byte) (25), 69);
                        encryptedStrings[56] = TextSource.unmask("", (byte) (25), 68);
                        encryptedStrings[57] = TextVault.unmask("", (byte) (25), 68);
                        encryptedStrings[58] = StringCache.unscramble("", (byte) (25), 67);
                        encryptedStrings[59] = TextLoader.decode("", (byte) (25), 66);
                        encryptedStrings[60] = StringDecrypter.unpack("", (byte) (25), 69);
                        encryptedStrings[61] = TextBank.unscramble("", (byte) (25), 67);
                        encryptedStrings[62] = TextResolver.unscramble("", (byte) (25), 67);
                        encryptedStrings[63] = StringLoader.unpack("", (byte) (25), 69);
                        encryptedStrings[64] = TextCodec.unpack("", (byte) (25), 69);
                        encryptedStrings[65] = StringSupplier.unpack("", (byte) (25), 69);
                        encryptedStrings[66] = TextSource.reveal("", (byte) (25), 70);
                        encryptedStrings[67] = StringBank.unpack("", (byte) (25), 69);
                        encryptedStrings[68] = TextCodec.reveal("", (byte) (25), 70);
                        encryptedStrings[69] = TextStore.decode("", (byte) (25), 66);
                        encryptedStrings[70] = StringDecrypter.decode("", (byte) (25), 66);
                        encryptedStrings[71] = StringPool.unscramble("", (byte) (25), 67);
                        encryptedStrings[72] = TextSource.decrypt("", (byte) (25), 65);
                        encryptedStrings[73] = StringPool.unpack("", (byte) (25), 69);
                        encryptedStrings[74] = StringFactory.decode("", (byte) (25), 66);
                        encryptedStrings[75] = StringSupplier.unscramble("", (byte) (25), 67);
                        encryptedStrings[76] = StringDecrypter.decrypt("", (byte) (25), 65);
                        encryptedStrings[77] = StringProvider.unscramble("", (byte) (25), 67);
                        encryptedStrings[78] = StringStore.unmask("", (byte) (25), 68);
                        encryptedStrings[79] = StringStore.decode("", (byte) (25), 66);
                        encryptedStrings[80] = TextProvider.unmask("", (byte) (25), 68);
                        encryptedStrings[81] = StringSupplier.reveal("", (byte) (25), 70);
                        encryptedStrings[82] = TextPool.unmask("", (byte) (25), 68);
                        encryptedStrings[83] = StringSupplier.reveal("", (byte) (25), 70);
                        encryptedStrings[84] = StringProvider.unmask("", (byte) (25), 68);
                        encryptedStrings[85] = TextFactory.unpack("", (byte) (25), 69);
                        encryptedStrings[86] = StringBank.unpack("", (byte) (25), 69);
                        encryptedStrings[87] = StringSource.decode("", (byte) (25), 66);
                        encryptedStrings[88] = ByteDecoder.decrypt("", (byte) (25), 65);
                        encryptedStrings[89] = StringVault.decrypt("", (byte) (25), 65);
                        encryptedStrings[90] = StringCache.unscramble("", (byte) (25), 67);
                        encryptedStrings[91] = TextSupplier.unpack("", (byte) (25), 69);
                        encryptedStrings[92] = StringSource.unpack("", (byte) (25), 69);
                        encryptedStrings[93] = TextPool.decrypt("", (byte) (25), 65);
                        encryptedStrings[94] = StringSource.reveal("", (byte) (25), 70);
                        encryptedStrings[95] = TextUnpacker.unmask("", (byte) (25), 68);
                        encryptedStrings[96] = StringCodec.decode("", (byte) (25), 66);
                        encryptedStrings[97] = StringBank.unscramble("", (byte) (25), 67);
                        encryptedStrings[98] = TextPool.unscramble("", (byte) (25), 67);
                        encryptedStrings[99] = TextCodec.unscramble("", (byte) (25), 67);
                        encryptedStrings[100] = StringPool.reveal("", (byte) (25), 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringLoader.decrypt("", (byte) (25), 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringCache.decode("", (byte) (25), 66);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

}
