package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CallSiteLinker {

    private static String[] encryptedStrings;
    private static int counter;
    private static int bufferSize;
    private static long keySeed;
    private static int loopIndex;

    private static void initStrings() {
        try {
            keySeed = -5835399451107585428L;
            long keyMaterial = keySeed ^ 0x171402C26436F1C2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Split the key material into eight bytes, most significant byte first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMaterial >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (keyMaterial << index * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int roundCount = 1;
            for (int round = 0; round < roundCount; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[29] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[30] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[31] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[32] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[33] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[34] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[36] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[37] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[38] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[39] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[40] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[41] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[42] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[43] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[44] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[45] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[46] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[47] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[48] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[49] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[50] = StringDecoder7.A("", (byte) 38, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[25] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[29] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[30] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[31] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[32] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[33] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[34] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[35] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[36] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[37] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[38] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[39] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[40] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[41] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[42] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[43] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[44] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[45] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[46] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[47] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[48] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[49] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[50] = StringDecoder7.F("", (byte) 38, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 38, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 38, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

}
