package com.prisarel.login;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketTypeCommon;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CallSiteStrings {

    private static void initStrings() {
        try {
            keySeed = 3135021533852222727L;
            long key = keySeed ^ 0x22c58f09d4f060cbL;
            final Cipher decipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // split the 64-bit key into 8 bytes, most significant first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int keyItr = 1; keyItr < 8; keyItr++) {
                keyBytes[keyItr] = (byte) (key << keyItr * 8 >>> 56);
            }
            decipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        decodedStrings[0] = StringDecoder7.C("", (byte) 88, 67);
                        decodedStrings[1] = StringDecoder7.C("", (byte) 88, 67);
                        decodedStrings[2] = StringDecoder7.E("", (byte) 88, 69);
                        decodedStrings[3] = StringDecoder7.F("", (byte) 88, 70);
                        decodedStrings[4] = StringDecoder7.B("", (byte) 88, 66);
                        decodedStrings[5] = StringDecoder7.F("", (byte) 88, 70);
                        decodedStrings[6] = StringDecoder7.E("", (byte) 88, 69);
                        decodedStrings[7] = StringDecoder7.F("", (byte) 88, 70);
                        decodedStrings[8] = StringDecoder7.A("", (byte) 88, 65);
                        decodedStrings[9] = StringDecoder7.B("", (byte) 88, 66);
                        decodedStrings[10] = StringDecoder7.F("", (byte) 88, 70);
                        decodedStrings[11] = StringDecoder7.D("", (byte) 88, 68);
                        decodedStrings[12] = StringDecoder7.E("", (byte) 88, 69);
                        decodedStrings[13] = StringDecoder7.D("", (byte) 88, 68);
                        decodedStrings[14] = StringDecoder7.B("", (byte) 88, 66);
                        decodedStrings[15] = StringDecoder7.A("", (byte) 88, 65);
                        decodedStrings[16] = StringDecoder7.D("", (byte) 88, 68);
                        decodedStrings[17] = StringDecoder7.B("", (byte) 88, 66);
                        decodedStrings[18] = StringDecoder7.B("", (byte) 88, 66);
                        decodedStrings[19] = StringDecoder7.D("", (byte) 88, 68);
                        decodedStrings[20] = StringDecoder7.C("", (byte) 88, 67);
                        decodedStrings[21] = StringDecoder7.D("", (byte) 88, 68);
                        decodedStrings[22] = StringDecoder7.E("", (byte) 88, 69);
                        decodedStrings[23] = StringDecoder7.F("", (byte) 88, 70);
                        decodedStrings[24] = StringDecoder7.B("", (byte) 88, 66);
                        decodedStrings[25] = StringDecoder7.C("", (byte) 88, 67);
                        decodedStrings[26] = StringDecoder7.A("", (byte) 88, 65);
                        decodedStrings[27] = StringDecoder7.C("", (byte) 88, 67);
                        decodedStrings[28] = StringDecoder7.C("", (byte) 88, 67);
                        decodedStrings[29] = StringDecoder7.B("", (byte) 88, 66);
                        decodedStrings[30] = StringDecoder7.E("", (byte) 88, 69);
                        decodedStrings[31] = StringDecoder7.C("", (byte) 88, 67);
                        decodedStrings[32] = StringDecoder7.E("", (byte) 88, 69);
                        decodedStrings[33] = StringDecoder7.A("", (byte) 88, 65);
                        decodedStrings[34] = StringDecoder7.A("", (byte) 88, 65);
                        decodedStrings[35] = StringDecoder7.E("", (byte) 88, 69);
                        decodedStrings[36] = StringDecoder7.E("", (byte) 88, 69);
                        decodedStrings[37] = StringDecoder7.A("", (byte) 88, 65);
                        decodedStrings[38] = StringDecoder7.E("", (byte) 88, 69);
                        decodedStrings[39] = StringDecoder7.F("", (byte) 88, 70);
                        decodedStrings[40] = StringDecoder7.D("", (byte) 88, 68);
                        decodedStrings[41] = StringDecoder7.B("", (byte) 88, 66);
                        decodedStrings[42] = StringDecoder7.E("", (byte) 88, 69);
                        decodedStrings[43] = StringDecoder7.D("", (byte) 88, 68);
                        decodedStrings[44] = StringDecoder7.F("", (byte) 88, 70);
                        decodedStrings[45] = StringDecoder7.A("", (byte) 88, 65);
                        decodedStrings[46] = StringDecoder7.B("", (byte) 88, 66);
                        decodedStrings[47] = StringDecoder7.A("", (byte) 88, 65);
                        decodedStrings[48] = StringDecoder7.E("", (byte) 88, 69);
                        decodedStrings[49] = StringDecoder7.C("", (byte) 88, 67);
                        decodedStrings[50] = StringDecoder7.D("", (byte) 88, 68);
                        break;
                    case 1:
                        decodedStrings[0] = StringDecoder7.D("", (byte) 88, 68);
                        decodedStrings[1] = StringDecoder7.C("", (byte) 88, 67);
                        decodedStrings[2] = StringDecoder7.F("", (byte) 88, 70);
                        decodedStrings[3] = StringDecoder7.B("", (byte) 88, 66);
                        decodedStrings[4] = StringDecoder7.B("", (byte) 88, 66);
                        decodedStrings[5] = StringDecoder7.C("", (byte) 88, 67);
                        decodedStrings[6] = StringDecoder7.C("", (byte) 88, 67);
                        decodedStrings[7] = StringDecoder7.F("", (byte) 88, 70);
                        decodedStrings[8] = StringDecoder7.C("", (byte) 88, 67);
                        decodedStrings[9] = StringDecoder7.C("", (byte) 88, 67);
                        decodedStrings[10] = StringDecoder7.C("", (byte) 88, 67);
                        decodedStrings[11] = StringDecoder7.A("", (byte) 88, 65);
                        decodedStrings[12] = StringDecoder7.C("", (byte) 88, 67);
                        decodedStrings[13] = StringDecoder7.E("", (byte) 88, 69);
                        decodedStrings[14] = StringDecoder7.E("", (byte) 88, 69);
                        decodedStrings[15] = StringDecoder7.F("", (byte) 88, 70);
                        decodedStrings[16] = StringDecoder7.B("", (byte) 88, 66);
                        decodedStrings[17] = StringDecoder7.E("", (byte) 88, 69);
                        decodedStrings[18] = StringDecoder7.A("", (byte) 88, 65);
                        decodedStrings[19] = StringDecoder7.A("", (byte) 88, 65);
                        decodedStrings[20] = StringDecoder7.B("", (byte) 88, 66);
                        decodedStrings[21] = StringDecoder7.C("", (byte) 88, 67);
                        decodedStrings[22] = StringDecoder7.A("", (byte) 88, 65);
                        decodedStrings[23] = StringDecoder7.A("", (byte) 88, 65);
                        decodedStrings[24] = StringDecoder7.F("", (byte) 88, 70);
                        decodedStrings[25] = StringDecoder7.F("", (byte) 88, 70);
                        decodedStrings[26] = StringDecoder7.C("", (byte) 88, 67);
                        decodedStrings[27] = StringDecoder7.D("", (byte) 88, 68);
                        decodedStrings[28] = StringDecoder7.A("", (byte) 88, 65);
                        decodedStrings[29] = StringDecoder7.E("", (byte) 88, 69);
                        decodedStrings[30] = StringDecoder7.E("", (byte) 88, 69);
                        decodedStrings[31] = StringDecoder7.F("", (byte) 88, 70);
                        decodedStrings[32] = StringDecoder7.A("", (byte) 88, 65);
                        decodedStrings[33] = StringDecoder7.C("", (byte) 88, 67);
                        decodedStrings[34] = StringDecoder7.A("", (byte) 88, 65);
                        decodedStrings[35] = StringDecoder7.C("", (byte) 88, 67);
                        decodedStrings[36] = StringDecoder7.D("", (byte) 88, 68);
                        decodedStrings[37] = StringDecoder7.E("", (byte) 88, 69);
                        decodedStrings[38] = StringDecoder7.D("", (byte) 88, 68);
                        decodedStrings[39] = StringDecoder7.F("", (byte) 88, 70);
                        decodedStrings[40] = StringDecoder7.D("", (byte) 88, 68);
                        decodedStrings[41] = StringDecoder7.D("", (byte) 88, 68);
                        decodedStrings[42] = StringDecoder7.C("", (byte) 88, 67);
                        decodedStrings[43] = StringDecoder7.B("", (byte) 88, 66);
                        decodedStrings[44] = StringDecoder7.E("", (byte) 88, 69);
                        decodedStrings[45] = StringDecoder7.B("", (byte) 88, 66);
                        decodedStrings[46] = StringDecoder7.E("", (byte) 88, 69);
                        decodedStrings[47] = StringDecoder7.D("", (byte) 88, 68);
                        decodedStrings[48] = StringDecoder7.C("", (byte) 88, 67);
                        decodedStrings[49] = StringDecoder7.B("", (byte) 88, 66);
                        decodedStrings[50] = StringDecoder7.E("", (byte) 88, 69);
                        break;
                    case 2:
                        decodedStrings[0] = StringDecoder7.E("", (byte) 88, 69);
                        break;
                    case 4:
                        decodedStrings[0] = StringDecoder7.E("", (byte) 88, 69);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static int initState;
    private static long keySeed;
    final Map<PacketTypeCommon, PacketHandler> packetHandlers;
    private static String[] decodedStrings;
    private static int stringIndex;
    private static int stringFlags;
}
