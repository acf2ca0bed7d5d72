package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TaskFactory {
    private static long desKeyBits;
    private static int blockSize;
    private static int currentStringIndex;
    private static String[] cachedStrings;
    private static int decodeCount;

    private static void initStringTable() {
        try {
            long key = 8374637123528307361L;

            TaskFactory.desKeyBits = key;

            long maskedKey = key ^ 0x1017A68667410B62L;

            Cipher decipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {},
                    StandardCharsets.UTF_8));

            // Spread the masked key over 8 bytes, most significant byte first.
            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (maskedKey >>> 56);

            for (int offset = 1; offset < 8; offset++) {

                keyBytes[offset] = (byte) (maskedKey << (offset * 8) >>> 56);

            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);

            byte[] iv = new byte[8];

            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            SecretKey key2 = factory.generateSecret(keySpec);

            decipher.init(2, key2, ivSpec);

            // Fill the string table through the decoder classes.
            int i = 0;
            while (true) {

                if (i < 1) {
                    switch (i) {
                        case 0:
                            TaskFactory.cachedStrings[0] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[1] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[2] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[3] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[4] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[5] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[6] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[7] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[8] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[9] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[10] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[11] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[12] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[13] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[14] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[15] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[16] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[17] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[18] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[19] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[20] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[21] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[22] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[23] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[24] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[25] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[26] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[27] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[28] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[29] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[30] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[31] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[32] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[33] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[34] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[35] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[36] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[37] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[38] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[39] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[40] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[41] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[42] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[43] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[44] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[45] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[46] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[47] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[48] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[49] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[50] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[51] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[52] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[53] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[54] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[55] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[56] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[57] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[58] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[59] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[60] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[61] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[62] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[63] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[64] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[65] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[66] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[67] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[68] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[69] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[70] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[71] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[72] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[73] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[74] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[75] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[76] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[77] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[78] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[79] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[80] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[81] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[82] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[83] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[84] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[85] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            break;
                        case 1:
                            TaskFactory.cachedStrings[0] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[1] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[2] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[3] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[4] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[5] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[6] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[7] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[8] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[9] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[10] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[11] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[12] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[13] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[14] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[15] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[16] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[17] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[18] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[19] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[20] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[21] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[22] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[23] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[24] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[25] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[26] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[27] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[28] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[29] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[30] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[31] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[32] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[33] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[34] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[35] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[36] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[37] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[38] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[39] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[40] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[41] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[42] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[43] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[44] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[45] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[46] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[47] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[48] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[49] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[50] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[51] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[52] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[53] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[54] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[55] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[56] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[57] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[58] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[59] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[60] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[61] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[62] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[63] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[64] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[65] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[66] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[67] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[68] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[69] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[70] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[71] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[72] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[73] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[74] = StringDecoder7.F("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[75] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[76] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[77] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[78] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[79] = StringDecoder7.D("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[80] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[81] = StringDecoder7.B("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[82] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[83] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[84] = StringDecoder7.E("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[85] = StringDecoder7.C("",
                                    (byte) 56, 67);
                            break;
                        case 2:
                            TaskFactory.cachedStrings[0] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            break;
                        case 4:
                            TaskFactory.cachedStrings[0] = StringDecoder7.A("",
                                    (byte) 56, 65);
                            break;
                        default:
                            break;
                    }
                    ++i;
                } else {
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
}
