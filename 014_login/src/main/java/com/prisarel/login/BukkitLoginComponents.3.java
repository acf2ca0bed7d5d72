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
                        enctyptedStrings[0] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[1] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[2] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[3] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[4] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[5] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[6] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[7] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[8] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[9] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[10] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[11] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[12] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[13] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[14] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[15] = StringDecoder7.D("", (byte) 113, 68);
                        enctyptedStrings[16] = StringDecoder7.D("", (byte) 113, 68);
                        enctyptedStrings[17] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[18] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[19] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[20] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[21] = StringDecoder7.D("", (byte) 113, 68);
                        enctyptedStrings[22] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[23] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[24] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[25] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[26] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[27] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[28] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[29] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[30] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[31] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[32] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[33] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[34] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[35] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[36] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[37] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[38] = StringDecoder7.D("", (byte) 113, 68);
                        enctyptedStrings[39] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[40] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[41] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[42] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[43] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[44] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[45] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[46] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[47] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[48] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[49] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[50] = StringDecoder7.D("", (byte) 113, 68);
                        enctyptedStrings[51] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[52] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[53] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[54] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[55] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[56] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[57] = StringDecoder7.D("", (byte) 113, 68);
                        enctyptedStrings[58] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[59] = StringDecoder7.F("", (byte) 113, 70);
                        break;
                    case 4:
                        enctyptedStrings[0] = StringDecoder7.C("", (byte) 113, 67);
                        break;
                    case 2:
                        enctyptedStrings[0] = StringDecoder7.F("", (byte) 113, 70);
                        break;
                    case 1:
                        enctyptedStrings[0] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[1] = StringDecoder7.D("", (byte) 113, 68);
                        enctyptedStrings[2] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[3] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[4] = StringDecoder7.D("", (byte) 113, 68);
                        enctyptedStrings[5] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[6] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[7] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[8] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[9] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[10] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[11] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[12] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[13] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[14] = StringDecoder7.D("", (byte) 113, 68);
                        enctyptedStrings[15] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[16] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[17] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[18] = StringDecoder7.D("", (byte) 113, 68);
                        enctyptedStrings[19] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[20] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[21] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[22] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[23] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[24] = StringDecoder7.D("", (byte) 113, 68);
                        enctyptedStrings[25] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[26] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[27] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[28] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[29] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[30] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[31] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[32] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[33] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[34] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[35] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[36] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[37] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[38] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[39] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[40] = StringDecoder7.D("", (byte) 113, 68);
                        enctyptedStrings[41] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[42] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[43] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[44] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[45] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[46] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[47] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[48] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[49] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[50] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[51] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[52] = StringDecoder7.F("", (byte) 113, 70);
                        enctyptedStrings[53] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[54] = StringDecoder7.A("", (byte) 113, 65);
                        enctyptedStrings[55] = StringDecoder7.E("", (byte) 113, 69);
                        enctyptedStrings[56] = StringDecoder7.B("", (byte) 113, 66);
                        enctyptedStrings[57] = StringDecoder7.C("", (byte) 113, 67);
                        enctyptedStrings[58] = StringDecoder7.D("", (byte) 113, 68);
                        enctyptedStrings[59] = StringDecoder7.C("", (byte) 113, 67);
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
