package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthSessionStore {
    private static long cipherKey;
    private static String[] strings;
    private static long keyLow;
    UUID uuid;
    private static int bufferSize;
    private static int loopCount;

    private static void decryptStrings() {
        try {
            int n = 1;
            cipherKey = 1180853371134726311L;
            long key = cipherKey ^ 0xD10194340F294C6EL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into 8 bytes, most significant byte first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            while (n < 8) {
                keyBytes[n] = (byte)(key << n * 8 >>> 56);
                ++n;
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (n = 0; n < rounds; ++n) {
                switch (n) {
                    case 0: {
                        AuthSessionStore.strings[0] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[1] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[2] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[3] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[4] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[5] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[6] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[7] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[8] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[9] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[10] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[11] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[12] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[13] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[14] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[15] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[16] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[17] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[18] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[19] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[20] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[21] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[22] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[23] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[24] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[25] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[26] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[27] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[28] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[29] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[30] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[31] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[32] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[33] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[34] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[35] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[36] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[37] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[38] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[39] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[40] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[41] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[42] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[43] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[44] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[45] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[46] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[47] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[48] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[49] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[50] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[51] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[52] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[53] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[54] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[55] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[56] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[57] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[58] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[59] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[60] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[61] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[62] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[63] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[64] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[65] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[66] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[67] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[68] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[69] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[70] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[71] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[72] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[73] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[74] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[75] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[76] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[77] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[78] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[79] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[80] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[81] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[82] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[83] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[84] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[85] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[86] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[87] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[88] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[89] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[90] = StringDecoder7.B("", (byte)33, 66);
                        break;
                    }
                    case 1: {
                        AuthSessionStore.strings[0] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[1] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[2] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[3] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[4] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[5] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[6] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[7] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[8] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[9] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[10] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[11] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[12] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[13] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[14] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[15] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[16] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[17] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[18] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[19] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[20] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[21] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[22] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[23] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[24] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[25] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[26] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[27] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[28] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[29] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[30] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[31] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[32] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[33] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[34] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[35] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[36] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[37] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[38] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[39] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[40] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[41] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[42] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[43] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[44] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[45] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[46] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[47] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[48] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[49] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[50] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[51] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[52] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[53] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[54] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[55] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[56] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[57] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[58] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[59] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[60] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[61] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[62] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[63] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[64] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[65] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[66] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[67] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[68] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[69] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[70] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[71] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[72] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[73] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[74] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[75] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[76] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[77] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[78] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[79] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[80] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[81] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[82] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[83] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[84] = StringDecoder7.C("", (byte)33, 67);
                        AuthSessionStore.strings[85] = StringDecoder7.E("", (byte)33, 69);
                        AuthSessionStore.strings[86] = StringDecoder7.D("", (byte)33, 68);
                        AuthSessionStore.strings[87] = StringDecoder7.B("", (byte)33, 66);
                        AuthSessionStore.strings[88] = StringDecoder7.F("", (byte)33, 70);
                        AuthSessionStore.strings[89] = StringDecoder7.A("", (byte)33, 65);
                        AuthSessionStore.strings[90] = StringDecoder7.E("", (byte)33, 69);
                        break;
                    }
                    case 2: {
                        AuthSessionStore.strings[0] = StringDecoder7.F("", (byte)33, 70);
                        break;
                    }
                    case 4: {
                        AuthSessionStore.strings[0] = StringDecoder7.D("", (byte)33, 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
}
