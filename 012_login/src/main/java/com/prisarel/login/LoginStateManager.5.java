package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginStateManager {
    private static Pattern pattern;
    private static String[] encryptedEntries;
    private static long keySeed;
    private static int count;
    private static long keyMask;

    // Fills the string table; only the first stage runs.
    private static void initStrings() {
        try {
            keySeed = -3872988407722467697L;
            long key = keySeed ^ 0x455a1b91672ebf48L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stages = 1;

            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                case 0:
                    encryptedEntries[0] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[1] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[2] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[3] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[4] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[5] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[6] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[7] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[8] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[9] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[10] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[11] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[12] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[13] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[14] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[15] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[16] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[17] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[18] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[19] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[20] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[21] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[22] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[23] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[24] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[25] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[26] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[27] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[28] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[29] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[30] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[31] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[32] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[33] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[34] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[35] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[36] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[37] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[38] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[39] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[40] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[41] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[42] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[43] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[44] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[45] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[46] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[47] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[48] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[49] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[50] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[51] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[52] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[53] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[54] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[55] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[56] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[57] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[58] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[59] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[60] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[61] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[62] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[63] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[64] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[65] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[66] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[67] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[68] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[69] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[70] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[71] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[72] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[73] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[74] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[75] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[76] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[77] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[78] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[79] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[80] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[81] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[82] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[83] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[84] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[85] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[86] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[87] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[88] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[89] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[90] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[91] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[92] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[93] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[94] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[95] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[96] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[97] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[98] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[99] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[100] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[101] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[102] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[103] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[104] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[105] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[106] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[107] = StringDecoder7.E("", (byte) 28, 69);
                    break;

                case 1:
                    encryptedEntries[0] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[1] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[2] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[3] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[4] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[5] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[6] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[7] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[8] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[9] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[10] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[11] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[12] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[13] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[14] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[15] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[16] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[17] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[18] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[19] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[20] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[21] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[22] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[23] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[24] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[25] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[26] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[27] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[28] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[29] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[30] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[31] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[32] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[33] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[34] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[35] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[36] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[37] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[38] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[39] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[40] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[41] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[42] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[43] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[44] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[45] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[46] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[47] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[48] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[49] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[50] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[51] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[52] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[53] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[54] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[55] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[56] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[57] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[58] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[59] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[60] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[61] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[62] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[63] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[64] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[65] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[66] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[67] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[68] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[69] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[70] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[71] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[72] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[73] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[74] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[75] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[76] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[77] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[78] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[79] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[80] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[81] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[82] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[83] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[84] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[85] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[86] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[87] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[88] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[89] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[90] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[91] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[92] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[93] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[94] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[95] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[96] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[97] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[98] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[99] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[100] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[101] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[102] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[103] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[104] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[105] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[106] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[107] = StringDecoder7.B("", (byte) 28, 66);
                    break;

                case 2:
                    encryptedEntries[0] = StringDecoder7.F("", (byte) 28, 70);
                    break;

                case 4:
                    encryptedEntries[0] = StringDecoder7.E("", (byte) 28, 69);
                    break;

                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
}
