package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptoProvider {
    private static long timeoutBs;
    private static long offsetL;
    private static Pattern pattern;
    private static int index;
    private static long key;
    private static String[] encryptedStrings;

    private static void initStrings() {
        try {
            key = 3879615753739566663L;
            long keyBits = key ^ 0x7e80355314337066L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Spread the 64-bit key value over eight bytes, most significant first
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[5] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[7] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[8] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[9] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[10] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[11] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[12] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[13] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[14] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[15] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[16] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[17] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[18] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[19] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[20] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[21] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[22] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[23] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[24] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[25] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[26] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[27] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[28] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[29] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[30] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[31] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[32] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[33] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[34] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[35] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[36] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[37] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[38] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[39] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[40] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[41] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[42] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[43] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[44] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[45] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[46] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[47] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[48] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[49] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[50] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[51] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[52] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[53] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[54] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[55] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[56] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[57] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[58] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[59] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[60] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[61] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[62] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[63] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[64] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[65] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[66] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[67] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[68] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[69] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[70] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[71] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[72] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[73] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[74] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[75] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[76] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[77] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[78] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[79] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[80] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[81] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[82] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[83] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[84] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[85] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[86] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[87] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[88] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[89] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[90] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[91] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[92] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[93] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[94] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[95] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[96] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[97] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[98] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[99] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[100] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[101] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[102] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[103] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[104] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[105] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[106] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[107] = StringDecoder7.D("",
                                (byte) 91, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[6] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[7] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[8] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[9] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[10] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[11] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[12] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[13] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[14] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[15] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[16] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[17] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[18] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[19] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[20] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[21] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[22] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[23] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[24] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[25] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[26] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[27] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[28] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[29] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[30] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[31] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[32] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[33] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[34] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[35] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[36] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[37] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[38] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[39] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[40] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[41] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[42] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[43] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[44] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[45] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[46] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[47] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[48] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[49] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[50] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[51] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[52] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[53] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[54] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[55] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[56] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[57] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[58] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[59] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[60] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[61] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[62] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[63] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[64] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[65] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[66] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[67] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[68] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[69] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[70] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[71] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[72] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[73] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[74] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[75] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[76] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[77] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[78] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[79] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[80] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[81] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[82] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[83] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[84] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[85] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[86] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[87] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[88] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[89] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[90] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[91] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[92] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[93] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[94] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[95] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[96] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[97] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[98] = StringDecoder7.F("",
                                (byte) 91, 70);
                        encryptedStrings[99] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[100] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[101] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[102] = StringDecoder7.D("",
                                (byte) 91, 68);
                        encryptedStrings[103] = StringDecoder7.A("",
                                (byte) 91, 65);
                        encryptedStrings[104] = StringDecoder7.B("",
                                (byte) 91, 66);
                        encryptedStrings[105] = StringDecoder7.E("",
                                (byte) 91, 69);
                        encryptedStrings[106] = StringDecoder7.C("",
                                (byte) 91, 67);
                        encryptedStrings[107] = StringDecoder7.B("",
                                (byte) 91, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 91, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 91, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
