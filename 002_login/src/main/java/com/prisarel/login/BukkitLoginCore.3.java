package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class BukkitLoginCore implements AuthToken, CallSiteProvider, ConfigurableStringSource {
    private static long keySeed;
    private static long keyMaterial;
    private static int tableIndex;
    private static String[] encryptedStrings;

    private static int stringCount;
    private static int blockSize;

    // Derives a DES key from the seed, sets up the cipher and fills the string table.
    private static void initEncryptedStrings() {
        try {
            keySeed = -5092969003479240630L;
            long key = keySeed ^ 0xd490e419a961a32aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) keyBytes[index] = (byte) (key << index * 8 >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                case 0: {
                    encryptedStrings[0] = TextDecoder.D("", (byte) 12, 68);
                    encryptedStrings[1] = TextDecoder26.C("", (byte) 12, 67);
                    encryptedStrings[2] = TextDecoder09.F("", (byte) 12, 70);
                    encryptedStrings[3] = TextDecoder09.F("", (byte) 12, 70);
                    encryptedStrings[4] = TextDecoder18.D("", (byte) 12, 68);
                    encryptedStrings[5] = TextDecoder07.C("", (byte) 12, 67);
                    encryptedStrings[6] = TextDecoder13.C("", (byte) 12, 67);
                    encryptedStrings[7] = ChannelStringDecoder.D("", (byte) 12, 68);
                    encryptedStrings[8] = TextDecoder01.F("", (byte) 12, 70);
                    encryptedStrings[9] = TextDecoder18.D("", (byte) 12, 68);
                    encryptedStrings[10] = TextDecoder20.E("", (byte) 12, 69);
                    encryptedStrings[11] = TextDecoder26.C("", (byte) 12, 67);
                    encryptedStrings[12] = TextDecoder21.D("", (byte) 12, 68);
                    encryptedStrings[13] = TextDecoder01.A("", (byte) 12, 65);
                    encryptedStrings[14] = TextDecoder15.D("", (byte) 12, 68);
                    encryptedStrings[15] = TextDecoder13.E("", (byte) 12, 69);
                    encryptedStrings[16] = TextDecoder13.D("", (byte) 12, 68);
                    encryptedStrings[17] = TextDecoder17.C("", (byte) 12, 67);
                    encryptedStrings[18] = TextDecoder21.A("", (byte) 12, 65);
                    encryptedStrings[19] = TextDecoder14.D("", (byte) 12, 68);
                    encryptedStrings[20] = TextDecoder03.F("", (byte) 12, 70);
                    encryptedStrings[21] = LabelCipher.C("", (byte) 12, 67);
                    encryptedStrings[22] = TextDecoder03.D("", (byte) 12, 68);
                    encryptedStrings[23] = TextDecoder02.A("", (byte) 12, 65);
                    encryptedStrings[24] = TextDecoder11.E("", (byte) 12, 69);
                    encryptedStrings[25] = TextDecoder14.D("", (byte) 12, 68);
                    encryptedStrings[26] = TextDecoder12.B("", (byte) 12, 66);
                    encryptedStrings[27] = TextDecoder27.C("", (byte) 12, 67);
                    encryptedStrings[28] = TextDecoder18.A("", (byte) 12, 65);
                    encryptedStrings[29] = TextDecoder07.F("", (byte) 12, 70);
                    encryptedStrings[30] = TextDecoder17.D("", (byte) 12, 68);
                    encryptedStrings[31] = TextDecoder17.B("", (byte) 12, 66);
                    encryptedStrings[32] = TextDecoder14.E("", (byte) 12, 69);
                    encryptedStrings[33] = TextDecoder04.B("", (byte) 12, 66);
                    encryptedStrings[34] = TextDecoder22.B("", (byte) 12, 66);
                    encryptedStrings[35] = TextDecoder11.F("", (byte) 12, 70);
                    encryptedStrings[36] = TextDecoder01.D("", (byte) 12, 68);
                    encryptedStrings[37] = TextDecoder17.F("", (byte) 12, 70);
                    encryptedStrings[38] = TextDecoder22.C("", (byte) 12, 67);
                    encryptedStrings[39] = TextDecoder07.D("", (byte) 12, 68);
                    encryptedStrings[40] = TextDecoder26.F("", (byte) 12, 70);
                    encryptedStrings[41] = TextDecoder28.A("", (byte) 12, 65);
                    encryptedStrings[42] = LabelCipher.E("", (byte) 12, 69);
                    encryptedStrings[43] = TextDecoder18.E("", (byte) 12, 69);
                    encryptedStrings[44] = TextDecoder11.D("", (byte) 12, 68);
                    encryptedStrings[45] = TextDecoder07.D("", (byte) 12, 68);
                    encryptedStrings[46] = LabelCipher.D("", (byte) 12, 68);
                    encryptedStrings[47] = TextDecoder25.A("", (byte) 12, 65);
                    encryptedStrings[48] = TextDecoder07.B("", (byte) 12, 66);
                    encryptedStrings[49] = TextDecoder04.A("", (byte) 12, 65);
                    encryptedStrings[50] = TextDecoder16.A("", (byte) 12, 65);
                    encryptedStrings[51] = TextDecoder01.F("", (byte) 12, 70);
                    encryptedStrings[52] = TextDecoder13.F("", (byte) 12, 70);
                    encryptedStrings[53] = TextDecoder26.B("", (byte) 12, 66);
                    encryptedStrings[54] = TextDecoder02.B("", (byte) 12, 66);
                    encryptedStrings[55] = TextDecoder20.B("", (byte) 12, 66);
                    encryptedStrings[56] = TextDecoder25.B("", (byte) 12, 66);
                    encryptedStrings[57] = DescriptorCipher.B("", (byte) 12, 66);
                    encryptedStrings[58] = TextDecoder12.B("", (byte) 12, 66);
                    encryptedStrings[59] = TextDecoder16.C("", (byte) 12, 67);
                    break;
                }
                case 1: {
                    encryptedStrings[0] = TextDecoder19.F("", (byte) 12, 70);
                    encryptedStrings[1] = TextDecoder11.D("", (byte) 12, 68);
                    encryptedStrings[2] = TextDecoder18.B("", (byte) 12, 66);
                    encryptedStrings[3] = TextDecoder20.E("", (byte) 12, 69);
                    encryptedStrings[4] = TextDecoder09.E("", (byte) 12, 69);
                    encryptedStrings[5] = TextDecoder08.C("", (byte) 12, 67);
                    encryptedStrings[6] = TextDecoder14.A("", (byte) 12, 65);
                    encryptedStrings[7] = TextDecoder17.A("", (byte) 12, 65);
                    encryptedStrings[8] = TextDecoder09.C("", (byte) 12, 67);
                    encryptedStrings[9] = TextDecoder11.B("", (byte) 12, 66);
                    encryptedStrings[10] = TextDecoder08.F("", (byte) 12, 70);
                    encryptedStrings[11] = TextDecoder10.D("", (byte) 12, 68);
                    encryptedStrings[12] = TextDecoder27.D("", (byte) 12, 68);
                    encryptedStrings[13] = TextDecoder12.D("", (byte) 12, 68);
                    encryptedStrings[14] = ChannelStringDecoder.E("", (byte) 12, 69);
                    encryptedStrings[15] = AlternateTextDecoder.F("", (byte) 12, 70);
                    encryptedStrings[16] = TextDecoder08.E("", (byte) 12, 69);
                    encryptedStrings[17] = AlternateTextDecoder.D("", (byte) 12, 68);
                    encryptedStrings[18] = TextDecoder11.E("", (byte) 12, 69);
                    encryptedStrings[19] = TextDecoder.F("", (byte) 12, 70);
                    encryptedStrings[20] = TextDecoder14.F("", (byte) 12, 70);
                    encryptedStrings[21] = TextDecoder02.F("", (byte) 12, 70);
                    encryptedStrings[22] = TextDecoder16.E("", (byte) 12, 69);
                    encryptedStrings[23] = TextDecoder17.A("", (byte) 12, 65);
                    encryptedStrings[24] = TextDecoder13.D("", (byte) 12, 68);
                    encryptedStrings[25] = TextDecoder07.A("", (byte) 12, 65);
                    encryptedStrings[26] = TextDecoder19.A("", (byte) 12, 65);
                    encryptedStrings[27] = TextDecoder11.A("", (byte) 12, 65);
                    encryptedStrings[28] = LabelCipher.F("", (byte) 12, 70);
                    encryptedStrings[29] = ChannelStringDecoder.C("", (byte) 12, 67);
                    encryptedStrings[30] = TextDecoder02.B("", (byte) 12, 66);
                    encryptedStrings[31] = AlternateTextDecoder.B("", (byte) 12, 66);
                    encryptedStrings[32] = AlternateTextDecoder.F("", (byte) 12, 70);
                    encryptedStrings[33] = TextDecoder11.E("", (byte) 12, 69);
                    encryptedStrings[34] = TextDecoder21.F("", (byte) 12, 70);
                    encryptedStrings[35] = TextDecoder19.C("", (byte) 12, 67);
                    encryptedStrings[36] = TextDecoder25.F("", (byte) 12, 70);
                    encryptedStrings[37] = TextDecoder18.A("", (byte) 12, 65);
                    encryptedStrings[38] = TextDecoder09.B("", (byte) 12, 66);
                    encryptedStrings[39] = TextDecoder.B("", (byte) 12, 66);
                    encryptedStrings[40] = TextDecoder02.E("", (byte) 12, 69);
                    encryptedStrings[41] = TextDecoder12.F("", (byte) 12, 70);
                    encryptedStrings[42] = ChannelStringDecoder.D("", (byte) 12, 68);
                    encryptedStrings[43] = TextDecoder.D("", (byte) 12, 68);
                    encryptedStrings[44] = TextDecoder11.C("", (byte) 12, 67);
                    encryptedStrings[45] = TextDecoder07.A("", (byte) 12, 65);
                    encryptedStrings[46] = TextDecoder28.E("", (byte) 12, 69);
                    encryptedStrings[47] = TextDecoder18.C("", (byte) 12, 67);
                    encryptedStrings[48] = TextDecoder13.C("", (byte) 12, 67);
                    encryptedStrings[49] = TextDecoder13.D("", (byte) 12, 68);
                    encryptedStrings[50] = TextDecoder18.C("", (byte) 12, 67);
                    encryptedStrings[51] = LabelCipher.D("", (byte) 12, 68);
                    encryptedStrings[52] = TextDecoder07.A("", (byte) 12, 65);
                    encryptedStrings[53] = TextDecoder08.A("", (byte) 12, 65);
                    encryptedStrings[54] = TextDecoder15.E("", (byte) 12, 69);
                    encryptedStrings[55] = TextDecoder18.C("", (byte) 12, 67);
                    encryptedStrings[56] = TextDecoder17.B("", (byte) 12, 66);
                    encryptedStrings[57] = TextDecoder04.A("", (byte) 12, 65);
                    encryptedStrings[58] = TextDecoder03.C("", (byte) 12, 67);
                    encryptedStrings[59] = TextDecoder14.C("", (byte) 12, 67);
                    break;
                }
                case 2: {
                    encryptedStrings[0] = LabelCipher.B("", (byte) 12, 66);
                    break;
                }
                case 4: {
                    encryptedStrings[0] = TextDecoder11.D("", (byte) 12, 68);
                    break;
                }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

}
