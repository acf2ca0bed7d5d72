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
                        keys[0] = StringDecoder7.F("", (byte) 49, 70);
                        keys[1] = StringDecoder7.C("", (byte) 49, 67);
                        keys[2] = StringDecoder7.E("", (byte) 49, 69);
                        keys[3] = StringDecoder7.D("", (byte) 49, 68);
                        keys[4] = StringDecoder7.F("", (byte) 49, 70);
                        keys[5] = StringDecoder7.E("", (byte) 49, 69);
                        keys[6] = StringDecoder7.E("", (byte) 49, 69);
                        keys[7] = StringDecoder7.A("", (byte) 49, 65);
                        keys[8] = StringDecoder7.B("", (byte) 49, 66);
                        keys[9] = StringDecoder7.F("", (byte) 49, 70);
                        keys[10] = StringDecoder7.E("", (byte) 49, 69);
                        keys[11] = StringDecoder7.F("", (byte) 49, 70);
                        keys[12] = StringDecoder7.E("", (byte) 49, 69);
                        keys[13] = StringDecoder7.D("", (byte) 49, 68);
                        keys[14] = StringDecoder7.B("", (byte) 49, 66);
                        keys[15] = StringDecoder7.B("", (byte) 49, 66);
                        keys[16] = StringDecoder7.A("", (byte) 49, 65);
                        keys[17] = StringDecoder7.C("", (byte) 49, 67);
                        keys[18] = StringDecoder7.A("", (byte) 49, 65);
                        keys[19] = StringDecoder7.C("", (byte) 49, 67);
                        keys[20] = StringDecoder7.A("", (byte) 49, 65);
                        keys[21] = StringDecoder7.E("", (byte) 49, 69);
                        keys[22] = StringDecoder7.B("", (byte) 49, 66);
                        keys[23] = StringDecoder7.B("", (byte) 49, 66);
                        keys[24] = StringDecoder7.B("", (byte) 49, 66);
                        keys[25] = StringDecoder7.C("", (byte) 49, 67);
                        keys[26] = StringDecoder7.D("", (byte) 49, 68);
                        keys[27] = StringDecoder7.F("", (byte) 49, 70);
                        keys[28] = StringDecoder7.D("", (byte) 49, 68);
                        keys[29] = StringDecoder7.B("", (byte) 49, 66);
                        keys[30] = StringDecoder7.F("", (byte) 49, 70);
                        keys[31] = StringDecoder7.A("", (byte) 49, 65);
                        keys[32] = StringDecoder7.B("", (byte) 49, 66);
                        keys[33] = StringDecoder7.D("", (byte) 49, 68);
                        keys[34] = StringDecoder7.B("", (byte) 49, 66);
                        keys[35] = StringDecoder7.C("", (byte) 49, 67);
                        keys[36] = StringDecoder7.D("", (byte) 49, 68);
                        keys[37] = StringDecoder7.F("", (byte) 49, 70);
                        keys[38] = StringDecoder7.E("", (byte) 49, 69);
                        keys[39] = StringDecoder7.B("", (byte) 49, 66);
                        keys[40] = StringDecoder7.B("", (byte) 49, 66);
                        keys[41] = StringDecoder7.C("", (byte) 49, 67);
                        keys[42] = StringDecoder7.C("", (byte) 49, 67);
                        keys[43] = StringDecoder7.A("", (byte) 49, 65);
                        keys[44] = StringDecoder7.C("", (byte) 49, 67);
                        keys[45] = StringDecoder7.E("", (byte) 49, 69);
                        keys[46] = StringDecoder7.D("", (byte) 49, 68);
                        keys[47] = StringDecoder7.D("", (byte) 49, 68);
                        keys[48] = StringDecoder7.A("", (byte) 49, 65);
                        keys[49] = StringDecoder7.E("", (byte) 49, 69);
                        keys[50] = StringDecoder7.B("", (byte) 49, 66);
                        keys[51] = StringDecoder7.E("", (byte) 49, 69);
                        keys[52] = StringDecoder7.D("", (byte) 49, 68);
                        keys[53] = StringDecoder7.F("", (byte) 49, 70);
                        keys[54] = StringDecoder7.C("", (byte) 49, 67);
                        keys[55] = StringDecoder7.F("", (byte) 49, 70);
                        keys[56] = StringDecoder7.B("", (byte) 49, 66);
                        keys[57] = StringDecoder7.B("", (byte) 49, 66);
                        break;
                    case 1:
                        keys[0] = StringDecoder7.C("", (byte) 49, 67);
                        keys[1] = StringDecoder7.E("", (byte) 49, 69);
                        keys[2] = StringDecoder7.F("", (byte) 49, 70);
                        keys[3] = StringDecoder7.C("", (byte) 49, 67);
                        keys[4] = StringDecoder7.E("", (byte) 49, 69);
                        keys[5] = StringDecoder7.B("", (byte) 49, 66);
                        keys[6] = StringDecoder7.F("", (byte) 49, 70);
                        keys[7] = StringDecoder7.D("", (byte) 49, 68);
                        keys[8] = StringDecoder7.E("", (byte) 49, 69);
                        keys[9] = StringDecoder7.B("", (byte) 49, 66);
                        keys[10] = StringDecoder7.C("", (byte) 49, 67);
                        keys[11] = StringDecoder7.B("", (byte) 49, 66);
                        keys[12] = StringDecoder7.B("", (byte) 49, 66);
                        keys[13] = StringDecoder7.F("", (byte) 49, 70);
                        keys[14] = StringDecoder7.B("", (byte) 49, 66);
                        keys[15] = StringDecoder7.A("", (byte) 49, 65);
                        keys[16] = StringDecoder7.A("", (byte) 49, 65);
                        keys[17] = StringDecoder7.F("", (byte) 49, 70);
                        keys[18] = StringDecoder7.C("", (byte) 49, 67);
                        keys[19] = StringDecoder7.B("", (byte) 49, 66);
                        keys[20] = StringDecoder7.A("", (byte) 49, 65);
                        keys[21] = StringDecoder7.B("", (byte) 49, 66);
                        keys[22] = StringDecoder7.B("", (byte) 49, 66);
                        keys[23] = StringDecoder7.B("", (byte) 49, 66);
                        keys[24] = StringDecoder7.F("", (byte) 49, 70);
                        keys[25] = StringDecoder7.D("", (byte) 49, 68);
                        keys[26] = StringDecoder7.A("", (byte) 49, 65);
                        keys[27] = StringDecoder7.F("", (byte) 49, 70);
                        keys[28] = StringDecoder7.F("", (byte) 49, 70);
                        keys[29] = StringDecoder7.B("", (byte) 49, 66);
                        keys[30] = StringDecoder7.E("", (byte) 49, 69);
                        keys[31] = StringDecoder7.E("", (byte) 49, 69);
                        keys[32] = StringDecoder7.E("", (byte) 49, 69);
                        keys[33] = StringDecoder7.B("", (byte) 49, 66);
                        keys[34] = StringDecoder7.A("", (byte) 49, 65);
                        keys[35] = StringDecoder7.D("", (byte) 49, 68);
                        keys[36] = StringDecoder7.F("", (byte) 49, 70);
                        keys[37] = StringDecoder7.D("", (byte) 49, 68);
                        keys[38] = StringDecoder7.B("", (byte) 49, 66);
                        keys[39] = StringDecoder7.B("", (byte) 49, 66);
                        keys[40] = StringDecoder7.B("", (byte) 49, 66);
                        keys[41] = StringDecoder7.A("", (byte) 49, 65);
                        keys[42] = StringDecoder7.D("", (byte) 49, 68);
                        keys[43] = StringDecoder7.A("", (byte) 49, 65);
                        keys[44] = StringDecoder7.A("", (byte) 49, 65);
                        keys[45] = StringDecoder7.C("", (byte) 49, 67);
                        keys[46] = StringDecoder7.D("", (byte) 49, 68);
                        keys[47] = StringDecoder7.A("", (byte) 49, 65);
                        keys[48] = StringDecoder7.D("", (byte) 49, 68);
                        keys[49] = StringDecoder7.D("", (byte) 49, 68);
                        keys[50] = StringDecoder7.C("", (byte) 49, 67);
                        keys[51] = StringDecoder7.C("", (byte) 49, 67);
                        keys[52] = StringDecoder7.C("", (byte) 49, 67);
                        keys[53] = StringDecoder7.F("", (byte) 49, 70);
                        keys[54] = StringDecoder7.F("", (byte) 49, 70);
                        keys[55] = StringDecoder7.D("", (byte) 49, 68);
                        keys[56] = StringDecoder7.D("", (byte) 49, 68);
                        keys[57] = StringDecoder7.E("", (byte) 49, 69);
                        break;
                    case 2:
                        keys[0] = StringDecoder7.E("", (byte) 49, 69);
                        break;
                    case 4:
                        keys[0] = StringDecoder7.F("", (byte) 49, 70);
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
