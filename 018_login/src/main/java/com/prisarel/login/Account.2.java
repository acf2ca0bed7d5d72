package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Account {

    private static int tableFlags = Integer.reverse(0);
    private static int verifiedFlagB;
    private static long encodedKey;
    private static String[] valueNames;
    private static long counter;
    private static int pending;


    // Derives a DES key from the encoded constant, sets up the cipher and fills the value table.
    private static void initTables() {
        try {
            encodedKey = 284973775957737004L;
            long key = encodedKey ^ 0x156dcbd595944166L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (key << k * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int j = 0; j < count; ++j) {
                switch (j) {
                    case 0: {
                        valueNames[0] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[1] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[2] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[3] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[4] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[5] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[6] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[7] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[8] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[9] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[10] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[11] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[12] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[13] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[14] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[15] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[16] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[17] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[18] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[19] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[20] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[21] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[22] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[23] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[24] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[25] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[26] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[27] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[28] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[29] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[30] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[31] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[32] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[33] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[34] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[35] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[36] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[37] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[38] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[39] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[40] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[41] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[42] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[43] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[44] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[45] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[46] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[47] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[48] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[49] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[50] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[51] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[52] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[53] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[54] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[55] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[56] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[57] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[58] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[59] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[60] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[61] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[62] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[63] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[64] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[65] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[66] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[67] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[68] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[69] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[70] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[71] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[72] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[73] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[74] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[75] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[76] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[77] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[78] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[79] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[80] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[81] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[82] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[83] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[84] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[85] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[86] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[87] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[88] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[89] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[90] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[91] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[92] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[93] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[94] = StringDecoder7.B("", (byte) 104, 66);
                        break;
                    }
                    case 1: {
                        valueNames[0] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[1] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[2] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[3] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[4] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[5] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[6] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[7] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[8] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[9] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[10] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[11] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[12] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[13] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[14] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[15] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[16] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[17] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[18] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[19] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[20] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[21] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[22] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[23] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[24] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[25] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[26] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[27] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[28] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[29] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[30] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[31] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[32] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[33] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[34] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[35] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[36] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[37] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[38] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[39] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[40] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[41] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[42] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[43] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[44] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[45] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[46] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[47] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[48] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[49] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[50] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[51] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[52] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[53] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[54] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[55] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[56] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[57] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[58] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[59] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[60] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[61] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[62] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[63] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[64] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[65] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[66] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[67] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[68] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[69] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[70] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[71] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[72] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[73] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[74] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[75] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[76] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[77] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[78] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[79] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[80] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[81] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[82] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[83] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[84] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[85] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[86] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[87] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[88] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[89] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[90] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[91] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[92] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[93] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[94] = StringDecoder7.D("", (byte) 104, 68);
                        break;
                    }
                    case 2: {
                        valueNames[0] = StringDecoder7.F("", (byte) 104, 70);
                        break;
                    }
                    case 4: {
                        valueNames[0] = StringDecoder7.D("", (byte) 104, 68);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            throw Account.rethrow(throwable);
        }
    }
}
