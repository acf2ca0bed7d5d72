package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ApiRequestHandler {

    private static String[] keys;
    private static long desKeyBits;
    private static int counter;
    private static long bytesKeySeed;
    private static long keyValue;

    private static void initStrings() {

        try {
            desKeyBits = 6929505635029567245L;
            long keyBits = desKeyBits ^ 0x13f04a64556ebc58L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            int vbIdx = 8;
            byte[] buf = new byte[vbIdx];
            // key bytes are taken from the seed, most significant byte first
            buf[0] = (byte)(keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                buf[i] = (byte) ((keyBits << 8 * i) >>> 56);
            }
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(buf));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            int vb = 1;
            for (int q = 0; q < vb; q++) {
                switch (q) {
                    case 0:
                        keys[0] = TextVault.restore("", (byte) 49, 70);
                        keys[1] = LiteralStore.unscramble("", (byte) 49, 67);
                        keys[2] = StringShelf.resolve("", (byte) 49, 69);
                        keys[3] = PhraseBank.reveal("", (byte) 49, 68);
                        keys[4] = WordCache.restore("", (byte) 49, 70);
                        keys[5] = TokenStore.resolve("", (byte) 49, 69);
                        keys[6] = MessagePool.resolve("", (byte) 49, 69);
                        keys[7] = TextLocker.decode("", (byte) 49, 65);
                        keys[8] = StringCrate.unmask("", (byte) 49, 66);
                        keys[9] = LiteralVault.restore("", (byte) 49, 70);
                        keys[10] = PhraseStore.resolve("", (byte) 49, 69);
                        keys[11] = TextArchive.restore("", (byte) 49, 70);
                        keys[12] = WordVault.resolve("", (byte) 49, 69);
                        keys[13] = MessagePool.reveal("", (byte) 49, 68);
                        keys[14] = TokenVault.unmask("", (byte) 49, 66);
                        keys[15] = StringArchive.unmask("", (byte) 49, 66);
                        keys[16] = WordCache.decode("", (byte) 49, 65);
                        keys[17] = LiteralArchive.unscramble("", (byte) 49, 67);
                        keys[18] = TextArchive.decode("", (byte) 49, 65);
                        keys[19] = PhraseArchive.unscramble("", (byte) 49, 67);
                        keys[20] = PhraseStore.decode("", (byte) 49, 65);
                        keys[21] = TextDepot.resolve("", (byte) 49, 69);
                        keys[22] = WordDepot.unmask("", (byte) 49, 66);
                        keys[23] = TokenDepot.unmask("", (byte) 49, 66);
                        keys[24] = LiteralStore.unmask("", (byte) 49, 66);
                        keys[25] = WordVault.unscramble("", (byte) 49, 67);
                        keys[26] = StringDepot.reveal("", (byte) 49, 68);
                        keys[27] = LiteralDepot.restore("", (byte) 49, 70);
                        keys[28] = TokenDepot.reveal("", (byte) 49, 68);
                        keys[29] = PhraseDepot.unmask("", (byte) 49, 66);
                        keys[30] = TextReserve.restore("", (byte) 49, 70);
                        keys[31] = WordReserve.decode("", (byte) 49, 65);
                        keys[32] = TextDepot.unmask("", (byte) 49, 66);
                        keys[33] = TextDepot.reveal("", (byte) 49, 68);
                        keys[34] = LiteralDepot.unmask("", (byte) 49, 66);
                        keys[35] = WordReserve.unscramble("", (byte) 49, 67);
                        keys[36] = TokenReserve.reveal("", (byte) 49, 68);
                        keys[37] = LiteralArchive.restore("", (byte) 49, 70);
                        keys[38] = LiteralArchive.resolve("", (byte) 49, 69);
                        keys[39] = TokenVault.unmask("", (byte) 49, 66);
                        keys[40] = PhraseBank.unmask("", (byte) 49, 66);
                        keys[41] = PhraseStore.unscramble("", (byte) 49, 67);
                        keys[42] = StringDepot.unscramble("", (byte) 49, 67);
                        keys[43] = StringShelf.decode("", (byte) 49, 65);
                        keys[44] = LiteralVault.unscramble("", (byte) 49, 67);
                        keys[45] = TextLocker.resolve("", (byte) 49, 69);
                        keys[46] = StringReserve.reveal("", (byte) 49, 68);
                        keys[47] = TokenStore.reveal("", (byte) 49, 68);
                        keys[48] = LiteralReserve.decode("", (byte) 49, 65);
                        keys[49] = PhraseReserve.resolve("", (byte) 49, 69);
                        keys[50] = TokenReserve.unmask("", (byte) 49, 66);
                        keys[51] = TextReserve.resolve("", (byte) 49, 69);
                        keys[52] = TokenReserve.reveal("", (byte) 49, 68);
                        keys[53] = TextDepot.restore("", (byte) 49, 70);
                        keys[54] = TokenVault.unscramble("", (byte) 49, 67);
                        keys[55] = TextArchive.restore("", (byte) 49, 70);
                        keys[56] = TextDepot.unmask("", (byte) 49, 66);
                        keys[57] = TextLocker.unmask("", (byte) 49, 66);
                        break;
                    case 1:
                        keys[0] = TextLocker.unscramble("", (byte) 49, 67);
                        keys[1] = WordReserve.resolve("", (byte) 49, 69);
                        keys[2] = TextLocker.restore("", (byte) 49, 70);
                        keys[3] = PhraseDepot.unscramble("", (byte) 49, 67);
                        keys[4] = StringDepot.resolve("", (byte) 49, 69);
                        keys[5] = WordCache.unmask("", (byte) 49, 66);
                        keys[6] = StringShelf.restore("", (byte) 49, 70);
                        keys[7] = TextVault.reveal("", (byte) 49, 68);
                        keys[8] = TokenDepot.resolve("", (byte) 49, 69);
                        keys[9] = MessagePool.unmask("", (byte) 49, 66);
                        keys[10] = MessagePool.unscramble("", (byte) 49, 67);
                        keys[11] = WordReserve.unmask("", (byte) 49, 66);
                        keys[12] = PhraseBank.unmask("", (byte) 49, 66);
                        keys[13] = StringReserve.restore("", (byte) 49, 70);
                        keys[14] = TextLocker.unmask("", (byte) 49, 66);
                        keys[15] = StringDepot.decode("", (byte) 49, 65);
                        keys[16] = PhraseReserve.decode("", (byte) 49, 65);
                        keys[17] = TokenVault.restore("", (byte) 49, 70);
                        keys[18] = LiteralStore.unscramble("", (byte) 49, 67);
                        keys[19] = TextLocker.unmask("", (byte) 49, 66);
                        keys[20] = LiteralVault.decode("", (byte) 49, 65);
                        keys[21] = TextLocker.unmask("", (byte) 49, 66);
                        keys[22] = TokenVault.unmask("", (byte) 49, 66);
                        keys[23] = MessageVault.unmask("", (byte) 49, 66);
                        keys[24] = WordReserve.restore("", (byte) 49, 70);
                        keys[25] = PhraseArchive.reveal("", (byte) 49, 68);
                        keys[26] = TokenStore.decode("", (byte) 49, 65);
                        keys[27] = TextVault.restore("", (byte) 49, 70);
                        keys[28] = TokenReserve.restore("", (byte) 49, 70);
                        keys[29] = TokenReserve.unmask("", (byte) 49, 66);
                        keys[30] = PhraseArchive.resolve("", (byte) 49, 69);
                        keys[31] = PhraseDepot.resolve("", (byte) 49, 69);
                        keys[32] = LiteralDepot.resolve("", (byte) 49, 69);
                        keys[33] = PhraseArchive.unmask("", (byte) 49, 66);
                        keys[34] = LiteralStore.decode("", (byte) 49, 65);
                        keys[35] = MessageVault.reveal("", (byte) 49, 68);
                        keys[36] = TextVault.restore("", (byte) 49, 70);
                        keys[37] = TokenReserve.reveal("", (byte) 49, 68);
                        keys[38] = StringArchive.unmask("", (byte) 49, 66);
                        keys[39] = StringCrate.unmask("", (byte) 49, 66);
                        keys[40] = StringReserve.unmask("", (byte) 49, 66);
                        keys[41] = TextLocker.decode("", (byte) 49, 65);
                        keys[42] = TextVault.reveal("", (byte) 49, 68);
                        keys[43] = PhraseArchive.decode("", (byte) 49, 65);
                        keys[44] = StringArchive.decode("", (byte) 49, 65);
                        keys[45] = MessageVault.unscramble("", (byte) 49, 67);
                        keys[46] = WordDepot.reveal("", (byte) 49, 68);
                        keys[47] = TextReserve.decode("", (byte) 49, 65);
                        keys[48] = PhraseDepot.reveal("", (byte) 49, 68);
                        keys[49] = LiteralDepot.reveal("", (byte) 49, 68);
                        keys[50] = WordReserve.unscramble("", (byte) 49, 67);
                        keys[51] = LiteralStore.unscramble("", (byte) 49, 67);
                        keys[52] = TokenReserve.unscramble("", (byte) 49, 67);
                        keys[53] = StringReserve.restore("", (byte) 49, 70);
                        keys[54] = LiteralArchive.restore("", (byte) 49, 70);
                        keys[55] = PhraseArchive.reveal("", (byte) 49, 68);
                        keys[56] = TextReserve.reveal("", (byte) 49, 68);
                        keys[57] = StringArchive.resolve("", (byte) 49, 69);
                        break;
                    case 2:
                        keys[0] = StringCrate.resolve("", (byte) 49, 69);
                        break;
                    case 4:
                        keys[0] = TokenStore.restore("", (byte) 49, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }

    }
}
