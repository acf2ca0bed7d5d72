package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketTypeCommon;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class MessageRouter {
    private static int state;
    private static long key;
    private static String[] strings;
    private static int counter;

    // Sets up the DES cipher and fills the string table from the decoder classes.
    private static void loadStrings() {
        try {
            MessageRouter.key = 1186236087203459795L;
            long key = MessageRouter.key ^ 0xa076a8d04168049aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int step = 0, steps = 1; step < steps; step++) {
                switch (step) {
                    case 0 -> {
                        strings[0] = StringDecoder7.A("", (byte) 59, 65);
                        strings[1] = StringDecoder7.C("", (byte) 59, 67);
                        strings[2] = StringDecoder7.D("", (byte) 59, 68);
                        strings[3] = StringDecoder7.C("", (byte) 59, 67);
                        strings[4] = StringDecoder7.D("", (byte) 59, 68);
                        strings[5] = StringDecoder7.C("", (byte) 59, 67);
                        strings[6] = StringDecoder7.D("", (byte) 59, 68);
                        strings[7] = StringDecoder7.D("", (byte) 59, 68);
                        strings[8] = StringDecoder7.B("", (byte) 59, 66);
                        strings[9] = StringDecoder7.F("", (byte) 59, 70);
                        strings[10] = StringDecoder7.D("", (byte) 59, 68);
                        strings[11] = StringDecoder7.E("", (byte) 59, 69);
                        strings[12] = StringDecoder7.B("", (byte) 59, 66);
                        strings[13] = StringDecoder7.F("", (byte) 59, 70);
                        strings[14] = StringDecoder7.A("", (byte) 59, 65);
                        strings[15] = StringDecoder7.D("", (byte) 59, 68);
                        strings[16] = StringDecoder7.B("", (byte) 59, 66);
                        strings[17] = StringDecoder7.F("", (byte) 59, 70);
                        strings[18] = StringDecoder7.F("", (byte) 59, 70);
                        strings[19] = StringDecoder7.A("", (byte) 59, 65);
                        strings[20] = StringDecoder7.D("", (byte) 59, 68);
                        strings[21] = StringDecoder7.C("", (byte) 59, 67);
                        strings[22] = StringDecoder7.B("", (byte) 59, 66);
                        strings[23] = StringDecoder7.A("", (byte) 59, 65);
                        strings[24] = StringDecoder7.C("", (byte) 59, 67);
                        strings[25] = StringDecoder7.A("", (byte) 59, 65);
                        strings[26] = StringDecoder7.A("", (byte) 59, 65);
                        strings[27] = StringDecoder7.C("", (byte) 59, 67);
                        strings[28] = StringDecoder7.B("", (byte) 59, 66);
                        strings[29] = StringDecoder7.F("", (byte) 59, 70);
                        strings[30] = StringDecoder7.B("", (byte) 59, 66);
                        strings[31] = StringDecoder7.B("", (byte) 59, 66);
                        strings[32] = StringDecoder7.B("", (byte) 59, 66);
                        strings[33] = StringDecoder7.C("", (byte) 59, 67);
                        strings[34] = StringDecoder7.C("", (byte) 59, 67);
                        strings[35] = StringDecoder7.C("", (byte) 59, 67);
                        strings[36] = StringDecoder7.D("", (byte) 59, 68);
                        strings[37] = StringDecoder7.A("", (byte) 59, 65);
                        strings[38] = StringDecoder7.C("", (byte) 59, 67);
                        strings[39] = StringDecoder7.D("", (byte) 59, 68);
                        strings[40] = StringDecoder7.E("", (byte) 59, 69);
                        strings[41] = StringDecoder7.C("", (byte) 59, 67);
                        strings[42] = StringDecoder7.D("", (byte) 59, 68);
                        strings[43] = StringDecoder7.C("", (byte) 59, 67);
                        strings[44] = StringDecoder7.D("", (byte) 59, 68);
                        strings[45] = StringDecoder7.A("", (byte) 59, 65);
                        strings[46] = StringDecoder7.C("", (byte) 59, 67);
                        strings[47] = StringDecoder7.A("", (byte) 59, 65);
                        strings[48] = StringDecoder7.E("", (byte) 59, 69);
                        strings[49] = StringDecoder7.E("", (byte) 59, 69);
                        strings[50] = StringDecoder7.A("", (byte) 59, 65);
                        strings[51] = StringDecoder7.D("", (byte) 59, 68);
                    }
                    case 1 -> {
                        strings[0] = StringDecoder7.E("", (byte) 59, 69);
                        strings[1] = StringDecoder7.E("", (byte) 59, 69);
                        strings[2] = StringDecoder7.E("", (byte) 59, 69);
                        strings[3] = StringDecoder7.C("", (byte) 59, 67);
                        strings[4] = StringDecoder7.C("", (byte) 59, 67);
                        strings[5] = StringDecoder7.E("", (byte) 59, 69);
                        strings[6] = StringDecoder7.E("", (byte) 59, 69);
                        strings[7] = StringDecoder7.E("", (byte) 59, 69);
                        strings[8] = StringDecoder7.D("", (byte) 59, 68);
                        strings[9] = StringDecoder7.B("", (byte) 59, 66);
                        strings[10] = StringDecoder7.B("", (byte) 59, 66);
                        strings[11] = StringDecoder7.F("", (byte) 59, 70);
                        strings[12] = StringDecoder7.D("", (byte) 59, 68);
                        strings[13] = StringDecoder7.F("", (byte) 59, 70);
                        strings[14] = StringDecoder7.E("", (byte) 59, 69);
                        strings[15] = StringDecoder7.E("", (byte) 59, 69);
                        strings[16] = StringDecoder7.C("", (byte) 59, 67);
                        strings[17] = StringDecoder7.C("", (byte) 59, 67);
                        strings[18] = StringDecoder7.A("", (byte) 59, 65);
                        strings[19] = StringDecoder7.D("", (byte) 59, 68);
                        strings[20] = StringDecoder7.D("", (byte) 59, 68);
                        strings[21] = StringDecoder7.C("", (byte) 59, 67);
                        strings[22] = StringDecoder7.B("", (byte) 59, 66);
                        strings[23] = StringDecoder7.F("", (byte) 59, 70);
                        strings[24] = StringDecoder7.A("", (byte) 59, 65);
                        strings[25] = StringDecoder7.D("", (byte) 59, 68);
                        strings[26] = StringDecoder7.B("", (byte) 59, 66);
                        strings[27] = StringDecoder7.D("", (byte) 59, 68);
                        strings[28] = StringDecoder7.F("", (byte) 59, 70);
                        strings[29] = StringDecoder7.D("", (byte) 59, 68);
                        strings[30] = StringDecoder7.D("", (byte) 59, 68);
                        strings[31] = StringDecoder7.D("", (byte) 59, 68);
                        strings[32] = StringDecoder7.B("", (byte) 59, 66);
                        strings[33] = StringDecoder7.B("", (byte) 59, 66);
                        strings[34] = StringDecoder7.D("", (byte) 59, 68);
                        strings[35] = StringDecoder7.B("", (byte) 59, 66);
                        strings[36] = StringDecoder7.E("", (byte) 59, 69);
                        strings[37] = StringDecoder7.D("", (byte) 59, 68);
                        strings[38] = StringDecoder7.D("", (byte) 59, 68);
                        strings[39] = StringDecoder7.D("", (byte) 59, 68);
                        strings[40] = StringDecoder7.A("", (byte) 59, 65);
                        strings[41] = StringDecoder7.F("", (byte) 59, 70);
                        strings[42] = StringDecoder7.E("", (byte) 59, 69);
                        strings[43] = StringDecoder7.A("", (byte) 59, 65);
                        strings[44] = StringDecoder7.E("", (byte) 59, 69);
                        strings[45] = StringDecoder7.A("", (byte) 59, 65);
                        strings[46] = StringDecoder7.F("", (byte) 59, 70);
                        strings[47] = StringDecoder7.F("", (byte) 59, 70);
                        strings[48] = StringDecoder7.D("", (byte) 59, 68);
                        strings[49] = StringDecoder7.D("", (byte) 59, 68);
                        strings[50] = StringDecoder7.A("", (byte) 59, 65);
                        strings[51] = StringDecoder7.D("", (byte) 59, 68);
                    }
                    case 2 -> strings[0] = StringDecoder7.F("", (byte) 59, 70);
                    case 4 -> strings[0] = StringDecoder7.A("", (byte) 59, 65);
                    default -> { }
                }
            }
        } catch (Throwable ex) {
            throw rethrow$(ex);
        }
    }

    final Map<PacketTypeCommon, PacketSendListener[]> entriesByType;
}
