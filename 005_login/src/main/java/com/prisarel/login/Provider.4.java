package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Provider {
    private static String[] cacheSlot158;

    private static void initStrings() {
        try {
            keyMaskB = -4886551118599736322L;
            long keyMask = keyMaskB ^ 0xfc4356de5261a213L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Key bytes are taken from the mask, most significant byte first
            byte[] key = new byte[8];
            key[0] = (byte) (keyMask >>> 56);
            for(int k = 1; k < key.length; ++k) {
                key[k] = (byte) (keyMask << k * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            int count = 1;

            for(int i = 0; i < count; ++i) {
                switch(i) {
                    case 0:
                        cacheSlot158[0] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[1] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[2] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[3] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[4] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[5] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[6] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[7] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[8] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[9] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[10] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[11] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[12] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[13] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[14] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[15] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[16] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[17] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[18] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[19] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[20] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[21] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[22] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[23] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[24] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[25] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[26] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[27] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[28] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[29] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[30] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[31] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[32] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[33] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[34] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[35] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[36] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[37] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[38] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[39] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[40] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[41] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[42] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[43] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[44] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[45] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[46] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[47] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[48] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[49] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[50] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[51] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[52] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[53] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[54] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[55] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[56] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[57] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[58] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[59] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[60] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[61] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[62] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[63] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[64] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[65] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[66] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[67] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[68] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[69] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[70] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[71] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[72] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[73] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[74] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[75] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[76] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[77] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[78] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[79] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[80] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[81] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[82] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[83] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[84] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[85] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[86] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[87] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[88] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[89] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[90] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[91] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[92] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[93] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[94] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[95] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[96] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[97] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[98] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[99] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[100] = StringDecoder7.C("", (byte) 103, 67);
                        break;
                    case 1:
                        cacheSlot158[0] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[1] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[2] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[3] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[4] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[5] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[6] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[7] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[8] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[9] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[10] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[11] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[12] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[13] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[14] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[15] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[16] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[17] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[18] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[19] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[20] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[21] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[22] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[23] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[24] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[25] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[26] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[27] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[28] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[29] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[30] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[31] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[32] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[33] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[34] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[35] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[36] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[37] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[38] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[39] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[40] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[41] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[42] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[43] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[44] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[45] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[46] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[47] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[48] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[49] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[50] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[51] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[52] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[53] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[54] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[55] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[56] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[57] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[58] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[59] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[60] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[61] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[62] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[63] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[64] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[65] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[66] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[67] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[68] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[69] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[70] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[71] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[72] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[73] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[74] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[75] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[76] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[77] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[78] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[79] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[80] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[81] = StringDecoder7.B("", (byte) 103, 66);
                        cacheSlot158[82] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[83] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[84] = StringDecoder7.D("", (byte) 103, 68);
                        cacheSlot158[85] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[86] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[87] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[88] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[89] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[90] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[91] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[92] = StringDecoder7.A("", (byte) 103, 65);
                        cacheSlot158[93] = StringDecoder7.C("", (byte) 103, 67);
                        cacheSlot158[94] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[95] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[96] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[97] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[98] = StringDecoder7.F("", (byte) 103, 70);
                        cacheSlot158[99] = StringDecoder7.E("", (byte) 103, 69);
                        cacheSlot158[100] = StringDecoder7.F("", (byte) 103, 70);
                        break;
                    case 2:
                        cacheSlot158[0] = StringDecoder7.C("", (byte) 103, 67);
                        break;
                    case 4:
                        cacheSlot158[0] = StringDecoder7.A("", (byte) 103, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    private static long cacheSlot259;

    private static long keyMaskB;

    private static long blockSeed;

    private static int cacheSlot342;

}
