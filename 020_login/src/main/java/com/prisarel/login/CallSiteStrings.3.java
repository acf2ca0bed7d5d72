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
                        decodedStrings[0] = DescriptorDecoder09.C("", (byte) 88, 67);
                        decodedStrings[1] = ExceptionStrings.C("", (byte) 88, 67);
                        decodedStrings[2] = StringCipherN.E("", (byte) 88, 69);
                        decodedStrings[3] = StringCipherE.F("", (byte) 88, 70);
                        decodedStrings[4] = StringDecoder10.B("", (byte) 88, 66);
                        decodedStrings[5] = StringCipherE.F("", (byte) 88, 70);
                        decodedStrings[6] = StringDecoder14.E("", (byte) 88, 69);
                        decodedStrings[7] = MessageTextDecoder.F("", (byte) 88, 70);
                        decodedStrings[8] = StringDecoder14.A("", (byte) 88, 65);
                        decodedStrings[9] = PromptStrings.B("", (byte) 88, 66);
                        decodedStrings[10] = ErrorMessageUtil.F("", (byte) 88, 70);
                        decodedStrings[11] = StringDecoder10.D("", (byte) 88, 68);
                        decodedStrings[12] = CipherErrorDecoder.E("", (byte) 88, 69);
                        decodedStrings[13] = ByteCipherUtil.D("", (byte) 88, 68);
                        decodedStrings[14] = StringCipherE.B("", (byte) 88, 66);
                        decodedStrings[15] = PermissionStrings.A("", (byte) 88, 65);
                        decodedStrings[16] = DescriptorDecoder.D("", (byte) 88, 68);
                        decodedStrings[17] = StringDecoder14.B("", (byte) 88, 66);
                        decodedStrings[18] = KeyTextDecoder.B("", (byte) 88, 66);
                        decodedStrings[19] = CommandStrings.D("", (byte) 88, 68);
                        decodedStrings[20] = DescriptorDecoder.C("", (byte) 88, 67);
                        decodedStrings[21] = StringCipherN.D("", (byte) 88, 68);
                        decodedStrings[22] = ByteStringDecoder.E("", (byte) 88, 69);
                        decodedStrings[23] = ExceptionStrings.F("", (byte) 88, 70);
                        decodedStrings[24] = DescriptorDecoder2.B("", (byte) 88, 66);
                        decodedStrings[25] = CipherErrorDecoder.C("", (byte) 88, 67);
                        decodedStrings[26] = PermissionStrings.A("", (byte) 88, 65);
                        decodedStrings[27] = ByteCipherUtil.C("", (byte) 88, 67);
                        decodedStrings[28] = ErrorTextDecoder.C("", (byte) 88, 67);
                        decodedStrings[29] = PermissionStrings.B("", (byte) 88, 66);
                        decodedStrings[30] = StringCipherT.E("", (byte) 88, 69);
                        decodedStrings[31] = KickStrings.C("", (byte) 88, 67);
                        decodedStrings[32] = DescriptorDecoder09.E("", (byte) 88, 69);
                        decodedStrings[33] = DescriptorDecoder2.A("", (byte) 88, 65);
                        decodedStrings[34] = MessageTable.A("", (byte) 88, 65);
                        decodedStrings[35] = StringCipherH.E("", (byte) 88, 69);
                        decodedStrings[36] = ErrorTextDecoder.E("", (byte) 88, 69);
                        decodedStrings[37] = PromptStrings.A("", (byte) 88, 65);
                        decodedStrings[38] = ByteCipherUtil.E("", (byte) 88, 69);
                        decodedStrings[39] = DescriptorDecoder09.F("", (byte) 88, 70);
                        decodedStrings[40] = StringCipherE.D("", (byte) 88, 68);
                        decodedStrings[41] = StringDecoder14.B("", (byte) 88, 66);
                        decodedStrings[42] = StringCipherH.E("", (byte) 88, 69);
                        decodedStrings[43] = ByteStringDecoder.D("", (byte) 88, 68);
                        decodedStrings[44] = ByteCipherUtil.F("", (byte) 88, 70);
                        decodedStrings[45] = ErrorMessageUtil.A("", (byte) 88, 65);
                        decodedStrings[46] = ErrorTextDecoder.B("", (byte) 88, 66);
                        decodedStrings[47] = DescriptorDecoder2.A("", (byte) 88, 65);
                        decodedStrings[48] = StringCipherT.E("", (byte) 88, 69);
                        decodedStrings[49] = StringCipherL.C("", (byte) 88, 67);
                        decodedStrings[50] = PathTextDecoder.D("", (byte) 88, 68);
                        break;
                    case 1:
                        decodedStrings[0] = MessageTextDecoder.D("", (byte) 88, 68);
                        decodedStrings[1] = PromptStrings.C("", (byte) 88, 67);
                        decodedStrings[2] = KeyTextDecoder.F("", (byte) 88, 70);
                        decodedStrings[3] = DescriptorDecoder09.B("", (byte) 88, 66);
                        decodedStrings[4] = ErrorMessageUtil.B("", (byte) 88, 66);
                        decodedStrings[5] = MessageTable.C("", (byte) 88, 67);
                        decodedStrings[6] = DescriptorDecoder09.C("", (byte) 88, 67);
                        decodedStrings[7] = StringDecoder10.F("", (byte) 88, 70);
                        decodedStrings[8] = StringCipherT.C("", (byte) 88, 67);
                        decodedStrings[9] = ByteCipherUtil.C("", (byte) 88, 67);
                        decodedStrings[10] = CipherErrorDecoder.C("", (byte) 88, 67);
                        decodedStrings[11] = PathTextDecoder.A("", (byte) 88, 65);
                        decodedStrings[12] = StringDecoder.C("", (byte) 88, 67);
                        decodedStrings[13] = StringCipherN.E("", (byte) 88, 69);
                        decodedStrings[14] = StringDecoder14.E("", (byte) 88, 69);
                        decodedStrings[15] = ByteStringDecoder.F("", (byte) 88, 70);
                        decodedStrings[16] = CipherErrorDecoder.B("", (byte) 88, 66);
                        decodedStrings[17] = StringCipherN.E("", (byte) 88, 69);
                        decodedStrings[18] = MessageTextDecoder.A("", (byte) 88, 65);
                        decodedStrings[19] = DescriptorDecoder09.A("", (byte) 88, 65);
                        decodedStrings[20] = DescriptorDecoder09.B("", (byte) 88, 66);
                        decodedStrings[21] = StringCipherE.C("", (byte) 88, 67);
                        decodedStrings[22] = PathTextDecoder.A("", (byte) 88, 65);
                        decodedStrings[23] = KickStrings.A("", (byte) 88, 65);
                        decodedStrings[24] = StringCipherE.F("", (byte) 88, 70);
                        decodedStrings[25] = StringCipherE.F("", (byte) 88, 70);
                        decodedStrings[26] = StringDecoder.C("", (byte) 88, 67);
                        decodedStrings[27] = CipherErrorDecoder.D("", (byte) 88, 68);
                        decodedStrings[28] = ByteArrayUtil.A("", (byte) 88, 65);
                        decodedStrings[29] = KeyTextDecoder.E("", (byte) 88, 69);
                        decodedStrings[30] = StringCipherT.E("", (byte) 88, 69);
                        decodedStrings[31] = ConfigStrings.F("", (byte) 88, 70);
                        decodedStrings[32] = ErrorMessageUtil.A("", (byte) 88, 65);
                        decodedStrings[33] = MessageTextDecoder.C("", (byte) 88, 67);
                        decodedStrings[34] = KickStrings.A("", (byte) 88, 65);
                        decodedStrings[35] = ErrorTextDecoder.C("", (byte) 88, 67);
                        decodedStrings[36] = ExceptionStrings.D("", (byte) 88, 68);
                        decodedStrings[37] = StringDecoder.E("", (byte) 88, 69);
                        decodedStrings[38] = AuthStrings.D("", (byte) 88, 68);
                        decodedStrings[39] = AuthStrings.F("", (byte) 88, 70);
                        decodedStrings[40] = MessageTable.D("", (byte) 88, 68);
                        decodedStrings[41] = ByteArrayUtil.D("", (byte) 88, 68);
                        decodedStrings[42] = ErrorTextDecoder.C("", (byte) 88, 67);
                        decodedStrings[43] = ErrorMessageUtil.B("", (byte) 88, 66);
                        decodedStrings[44] = MessageTextDecoder.E("", (byte) 88, 69);
                        decodedStrings[45] = StringCipherT.B("", (byte) 88, 66);
                        decodedStrings[46] = ErrorTextDecoder.E("", (byte) 88, 69);
                        decodedStrings[47] = StringDecoder10.D("", (byte) 88, 68);
                        decodedStrings[48] = MessageTable.C("", (byte) 88, 67);
                        decodedStrings[49] = ConfigStrings.B("", (byte) 88, 66);
                        decodedStrings[50] = CipherErrorDecoder.E("", (byte) 88, 69);
                        break;
                    case 2:
                        decodedStrings[0] = PathTextDecoder.E("", (byte) 88, 69);
                        break;
                    case 4:
                        decodedStrings[0] = DescriptorDecoder2.E("", (byte) 88, 69);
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
