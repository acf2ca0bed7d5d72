package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Account {

    private static int blockSize;
    UUID uniqueId;
    private static int state;
    private static long index;
    private static long encryptedKey;
    private static String[] encryptedCache;

    private static void initStrings() {
        try {
            encryptedKey = -3040704019839447545L;
            long keyMaterial = encryptedKey ^ 0x4fa5bbf921cb0ac5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Spread the 64-bit key material over the 8 DES key bytes, most significant first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyMaterial >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (keyMaterial << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passCount = 1;
            for (int pass = 0; pass < passCount; pass++) {
                switch (pass) {
                    case 0:
                        encryptedCache[0] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[1] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[2] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[3] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[4] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[5] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[6] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[7] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[8] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[9] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[10] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[11] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[12] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[13] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[14] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[15] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[16] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[17] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[18] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[19] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[20] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[21] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[22] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[23] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[24] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[25] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[26] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[27] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[28] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[29] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[30] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[31] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[32] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[33] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[34] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[35] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[36] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[37] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[38] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[39] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[40] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[41] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[42] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[43] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[44] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[45] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[46] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[47] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[48] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[49] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[50] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[51] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[52] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[53] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[54] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[55] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[56] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[57] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[58] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[59] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[60] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[61] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[62] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[63] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[64] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[65] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[66] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[67] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[68] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[69] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[70] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[71] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[72] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[73] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[74] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[75] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[76] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[77] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[78] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[79] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[80] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[81] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[82] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[83] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[84] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[85] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[86] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[87] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[88] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[89] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[90] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[91] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[92] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[93] = StringDecoder7.C("",
                                (byte) 32, 67);
                        break;
                    case 1:
                        encryptedCache[0] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[1] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[2] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[3] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[4] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[5] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[6] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[7] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[8] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[9] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[10] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[11] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[12] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[13] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[14] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[15] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[16] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[17] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[18] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[19] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[20] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[21] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[22] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[23] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[24] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[25] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[26] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[27] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[28] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[29] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[30] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[31] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[32] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[33] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[34] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[35] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[36] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[37] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[38] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[39] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[40] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[41] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[42] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[43] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[44] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[45] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[46] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[47] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[48] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[49] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[50] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[51] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[52] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[53] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[54] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[55] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[56] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[57] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[58] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[59] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[60] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[61] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[62] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[63] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[64] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[65] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[66] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[67] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[68] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[69] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[70] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[71] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[72] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[73] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[74] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[75] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[76] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[77] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[78] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[79] = StringDecoder7.F("",
                                (byte) 32, 70);
                        encryptedCache[80] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[81] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[82] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[83] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[84] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[85] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[86] = StringDecoder7.E("",
                                (byte) 32, 69);
                        encryptedCache[87] = StringDecoder7.A("",
                                (byte) 32, 65);
                        encryptedCache[88] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[89] = StringDecoder7.B("",
                                (byte) 32, 66);
                        encryptedCache[90] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[91] = StringDecoder7.D("",
                                (byte) 32, 68);
                        encryptedCache[92] = StringDecoder7.C("",
                                (byte) 32, 67);
                        encryptedCache[93] = StringDecoder7.A("",
                                (byte) 32, 65);
                        break;
                    case 2:
                        encryptedCache[0] = StringDecoder7.E("",
                                (byte) 32, 69);
                        break;
                    case 4:
                        encryptedCache[0] = StringDecoder7.F("",
                                (byte) 32, 70);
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
