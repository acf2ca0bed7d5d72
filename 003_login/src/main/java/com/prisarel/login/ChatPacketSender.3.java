package com.prisarel.login;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketTypeCommon;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ChatPacketSender {

    private static int namePattern;
    private static long cacheSeed;
    final Map<PacketTypeCommon, PacketSendListener> packetListeners = new HashMap<>();
    private static long cipherKey;

    private static int keyLength;
    private static String[] encryptedStrings;

    private static void initStrings() {
        try {
            cipherKey = 4287275395855403491L;
            final long keyMaterial = cipherKey ^ 0x32480c8d51134e18L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // Spread the 64-bit key material over 8 bytes, most significant first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMaterial >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyMaterial << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Fills the string table; with a single pass only the first case runs
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[26] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[27] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[30] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[31] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[32] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[33] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[34] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[35] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[36] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[37] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[38] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[39] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[40] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[41] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[42] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[43] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[44] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[45] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[46] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[47] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[48] = StringDecoder7.F("", (byte) 49, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[27] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[30] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[31] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[32] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[33] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[34] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 49, 65);
                        encryptedStrings[36] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[37] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[38] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[39] = StringDecoder7.B("", (byte) 49, 66);
                        encryptedStrings[40] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[41] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[42] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[43] = StringDecoder7.C("", (byte) 49, 67);
                        encryptedStrings[44] = StringDecoder7.D("", (byte) 49, 68);
                        encryptedStrings[45] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[46] = StringDecoder7.E("", (byte) 49, 69);
                        encryptedStrings[47] = StringDecoder7.F("", (byte) 49, 70);
                        encryptedStrings[48] = StringDecoder7.B("", (byte) 49, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 49, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 49, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw sneakyRethrow(e);
        }
    }

}
