package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CallSiteResolver {

    private static int auxValue123;
    private static long auxValue083;
    private static long auxValue090;
    private static int auxValue001;
    private static int index = Integer.reverse(0);
    private static String[] decodedStrings;

    private static void decodeStrings() {
        try {
            auxValue083 = 8678136624792833262L;
            long encoded = auxValue083 ^ 0x740035a30dd97a6L;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Key bytes are taken from the derived long, most significant byte first
            byte[] decoded = new byte[8];
            decoded[0] = (byte) (int) (encoded >>> 56);
            for (int i = 1; i < 8; i++) {
                decoded[i] = (byte) (int) (encoded << i * 8 >>> 56);
            }
            desCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(decoded)), new IvParameterSpec(new byte[8]));
            int passCount = 1;
            for (int pass = 0; pass < passCount; pass++) {
                switch (pass) {
                    case 0:
                        decodedStrings[0] = StringDecoder7.D("", (byte) 61, 68);
                        decodedStrings[1] = StringDecoder7.F("", (byte) 61, 70);
                        decodedStrings[2] = StringDecoder7.B("", (byte) 61, 66);
                        decodedStrings[3] = StringDecoder7.B("", (byte) 61, 66);
                        decodedStrings[4] = StringDecoder7.F("", (byte) 61, 70);
                        decodedStrings[5] = StringDecoder7.D("", (byte) 61, 68);
                        decodedStrings[6] = StringDecoder7.B("", (byte) 61, 66);
                        decodedStrings[7] = StringDecoder7.D("", (byte) 61, 68);
                        decodedStrings[8] = StringDecoder7.C("", (byte) 61, 67);
                        decodedStrings[9] = StringDecoder7.C("", (byte) 61, 67);
                        decodedStrings[10] = StringDecoder7.A("", (byte) 61, 65);
                        decodedStrings[11] = StringDecoder7.E("", (byte) 61, 69);
                        decodedStrings[12] = StringDecoder7.C("", (byte) 61, 67);
                        decodedStrings[13] = StringDecoder7.E("", (byte) 61, 69);
                        decodedStrings[14] = StringDecoder7.C("", (byte) 61, 67);
                        decodedStrings[15] = StringDecoder7.F("", (byte) 61, 70);
                        decodedStrings[16] = StringDecoder7.B("", (byte) 61, 66);
                        decodedStrings[17] = StringDecoder7.F("", (byte) 61, 70);
                        decodedStrings[18] = StringDecoder7.F("", (byte) 61, 70);
                        decodedStrings[19] = StringDecoder7.F("", (byte) 61, 70);
                        decodedStrings[20] = StringDecoder7.F("", (byte) 61, 70);
                        decodedStrings[21] = StringDecoder7.C("", (byte) 61, 67);
                        decodedStrings[22] = StringDecoder7.D("", (byte) 61, 68);
                        decodedStrings[23] = StringDecoder7.D("", (byte) 61, 68);
                        decodedStrings[24] = StringDecoder7.E("", (byte) 61, 69);
                        decodedStrings[25] = StringDecoder7.A("", (byte) 61, 65);
                        decodedStrings[26] = StringDecoder7.E("", (byte) 61, 69);
                        decodedStrings[27] = StringDecoder7.D("", (byte) 61, 68);
                        decodedStrings[28] = StringDecoder7.A("", (byte) 61, 65);
                        decodedStrings[29] = StringDecoder7.E("", (byte) 61, 69);
                        decodedStrings[30] = StringDecoder7.E("", (byte) 61, 69);
                        decodedStrings[31] = StringDecoder7.C("", (byte) 61, 67);
                        decodedStrings[32] = StringDecoder7.A("", (byte) 61, 65);
                        decodedStrings[33] = StringDecoder7.D("", (byte) 61, 68);
                        decodedStrings[34] = StringDecoder7.C("", (byte) 61, 67);
                        decodedStrings[35] = StringDecoder7.B("", (byte) 61, 66);
                        decodedStrings[36] = StringDecoder7.D("", (byte) 61, 68);
                        decodedStrings[37] = StringDecoder7.E("", (byte) 61, 69);
                        decodedStrings[38] = StringDecoder7.A("", (byte) 61, 65);
                        decodedStrings[39] = StringDecoder7.E("", (byte) 61, 69);
                        decodedStrings[40] = StringDecoder7.D("", (byte) 61, 68);
                        decodedStrings[41] = StringDecoder7.A("", (byte) 61, 65);
                        decodedStrings[42] = StringDecoder7.F("", (byte) 61, 70);
                        decodedStrings[43] = StringDecoder7.B("", (byte) 61, 66);
                        decodedStrings[44] = StringDecoder7.E("", (byte) 61, 69);
                        decodedStrings[45] = StringDecoder7.B("", (byte) 61, 66);
                        decodedStrings[46] = StringDecoder7.E("", (byte) 61, 69);
                        decodedStrings[47] = StringDecoder7.F("", (byte) 61, 70);
                        decodedStrings[48] = StringDecoder7.D("", (byte) 61, 68);
                        break;
                    case 1:
                        decodedStrings[0] = StringDecoder7.C("", (byte) 61, 67);
                        decodedStrings[1] = StringDecoder7.A("", (byte) 61, 65);
                        decodedStrings[2] = StringDecoder7.A("", (byte) 61, 65);
                        decodedStrings[3] = StringDecoder7.F("", (byte) 61, 70);
                        decodedStrings[4] = StringDecoder7.B("", (byte) 61, 66);
                        decodedStrings[5] = StringDecoder7.F("", (byte) 61, 70);
                        decodedStrings[6] = StringDecoder7.D("", (byte) 61, 68);
                        decodedStrings[7] = StringDecoder7.F("", (byte) 61, 70);
                        decodedStrings[8] = StringDecoder7.C("", (byte) 61, 67);
                        decodedStrings[9] = StringDecoder7.C("", (byte) 61, 67);
                        decodedStrings[10] = StringDecoder7.E("", (byte) 61, 69);
                        decodedStrings[11] = StringDecoder7.A("", (byte) 61, 65);
                        decodedStrings[12] = StringDecoder7.A("", (byte) 61, 65);
                        decodedStrings[13] = StringDecoder7.A("", (byte) 61, 65);
                        decodedStrings[14] = StringDecoder7.B("", (byte) 61, 66);
                        decodedStrings[15] = StringDecoder7.F("", (byte) 61, 70);
                        decodedStrings[16] = StringDecoder7.E("", (byte) 61, 69);
                        decodedStrings[17] = StringDecoder7.B("", (byte) 61, 66);
                        decodedStrings[18] = StringDecoder7.A("", (byte) 61, 65);
                        decodedStrings[19] = StringDecoder7.F("", (byte) 61, 70);
                        decodedStrings[20] = StringDecoder7.F("", (byte) 61, 70);
                        decodedStrings[21] = StringDecoder7.F("", (byte) 61, 70);
                        decodedStrings[22] = StringDecoder7.B("", (byte) 61, 66);
                        decodedStrings[23] = StringDecoder7.C("", (byte) 61, 67);
                        decodedStrings[24] = StringDecoder7.C("", (byte) 61, 67);
                        decodedStrings[25] = StringDecoder7.D("", (byte) 61, 68);
                        decodedStrings[26] = StringDecoder7.D("", (byte) 61, 68);
                        decodedStrings[27] = StringDecoder7.B("", (byte) 61, 66);
                        decodedStrings[28] = StringDecoder7.C("", (byte) 61, 67);
                        decodedStrings[29] = StringDecoder7.F("", (byte) 61, 70);
                        decodedStrings[30] = StringDecoder7.F("", (byte) 61, 70);
                        decodedStrings[31] = StringDecoder7.F("", (byte) 61, 70);
                        decodedStrings[32] = StringDecoder7.A("", (byte) 61, 65);
                        decodedStrings[33] = StringDecoder7.B("", (byte) 61, 66);
                        decodedStrings[34] = StringDecoder7.C("", (byte) 61, 67);
                        decodedStrings[35] = StringDecoder7.C("", (byte) 61, 67);
                        decodedStrings[36] = StringDecoder7.F("", (byte) 61, 70);
                        decodedStrings[37] = StringDecoder7.C("", (byte) 61, 67);
                        decodedStrings[38] = StringDecoder7.F("", (byte) 61, 70);
                        decodedStrings[39] = StringDecoder7.C("", (byte) 61, 67);
                        decodedStrings[40] = StringDecoder7.E("", (byte) 61, 69);
                        decodedStrings[41] = StringDecoder7.F("", (byte) 61, 70);
                        decodedStrings[42] = StringDecoder7.C("", (byte) 61, 67);
                        decodedStrings[43] = StringDecoder7.B("", (byte) 61, 66);
                        decodedStrings[44] = StringDecoder7.F("", (byte) 61, 70);
                        decodedStrings[45] = StringDecoder7.A("", (byte) 61, 65);
                        decodedStrings[46] = StringDecoder7.D("", (byte) 61, 68);
                        decodedStrings[47] = StringDecoder7.F("", (byte) 61, 70);
                        decodedStrings[48] = StringDecoder7.C("", (byte) 61, 67);
                        break;
                    case 2:
                        decodedStrings[0] = StringDecoder7.A("", (byte) 61, 65);
                        break;
                    case 4:
                        decodedStrings[0] = StringDecoder7.D("", (byte) 61, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

}
