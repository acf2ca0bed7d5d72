package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ResourceCloser {

    private static Pattern pattern;
    private static long seedBytes;
    private static long keyBits;
    private static String[] decodedStrings2;

    private static long cipherKey;

    private static void initStrings() {
        try {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            cipherKey = 7227061302987472689L;
            long keyMask = 0x9af538861abe3655L;
            long randomKey = cipherKey ^ keyMask;

            cipher = Cipher.getInstance(new String(new byte[] {
            }, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
            }, StandardCharsets.UTF_8));

            // Split the 64-bit key into 8 bytes, most significant first
            byte[] byteKeyData = new byte[8];
            byteKeyData[0] = (byte) (randomKey >>> 56);

            for (int i = 1; i < 8; i++)
                byteKeyData[i] = (byte) (randomKey << i * 8 >>> 56);
            DESKeySpec keySpec = new DESKeySpec(byteKeyData);
            javax.crypto.SecretKey key = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, key, iv);
            int stringCount = 1;

            for (int stringIndex = 0; stringIndex < stringCount; stringIndex++) {
                switch (stringIndex) {
                    case 0:
                        decodedStrings2[0] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[1] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[2] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[3] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[4] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[5] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[6] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[7] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[8] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[9] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[10] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[11] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[12] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[13] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[14] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[15] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[16] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[17] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[18] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[19] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[20] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[21] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[22] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[23] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[24] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[25] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[26] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[27] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[28] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[29] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[30] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[31] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[32] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[33] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[34] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[35] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[36] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[37] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[38] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[39] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[40] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[41] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[42] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[43] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[44] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[45] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[46] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[47] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[48] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[49] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[50] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[51] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[52] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[53] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[54] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[55] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[56] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[57] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[58] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[59] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[60] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[61] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[62] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[63] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[64] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[65] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[66] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[67] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[68] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[69] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[70] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[71] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[72] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[73] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[74] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[75] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[76] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[77] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[78] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[79] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[80] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[81] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[82] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[83] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[84] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[85] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[86] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[87] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[88] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[89] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[90] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[91] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[92] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[93] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[94] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[95] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[96] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[97] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[98] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[99] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[100] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[101] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[102] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[103] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[104] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[105] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[106] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[107] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[108] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[109] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[110] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[111] = StringDecoder7.B("", (byte) 13, 66);
                        break;
                    case 1:
                        decodedStrings2[0] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[1] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[2] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[3] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[4] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[5] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[6] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[7] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[8] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[9] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[10] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[11] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[12] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[13] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[14] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[15] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[16] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[17] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[18] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[19] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[20] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[21] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[22] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[23] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[24] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[25] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[26] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[27] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[28] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[29] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[30] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[31] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[32] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[33] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[34] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[35] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[36] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[37] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[38] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[39] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[40] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[41] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[42] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[43] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[44] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[45] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[46] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[47] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[48] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[49] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[50] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[51] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[52] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[53] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[54] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[55] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[56] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[57] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[58] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[59] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[60] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[61] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[62] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[63] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[64] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[65] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[66] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[67] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[68] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[69] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[70] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[71] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[72] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[73] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[74] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[75] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[76] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[77] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[78] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[79] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[80] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[81] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[82] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[83] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[84] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[85] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[86] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[87] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[88] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[89] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[90] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[91] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[92] = StringDecoder7.E("", (byte) 13, 69);
                        decodedStrings2[93] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[94] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[95] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[96] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[97] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[98] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[99] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[100] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[101] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[102] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[103] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[104] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[105] = StringDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[106] = StringDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[107] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[108] = StringDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[109] = StringDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[110] = StringDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[111] = StringDecoder7.A("", (byte) 13, 65);
                        break;
                    case 2:
                        decodedStrings2[0] = StringDecoder7.F("", (byte) 13, 70);
                        break;
                    case 4:
                        decodedStrings2[0] = StringDecoder7.A("", (byte) 13, 65);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

}
