package com.prisarel.login;
import java.security.Key;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthModeCommand extends AuthCommand5 {

    static int[] nkc;
    static String[] strings;
    static long keySeed;

    static void initStrings() {
        try {
            keySeed = -3601439626748806520L;
            long keyBits = keySeed ^ 0x109ea6297b8a17c1L;
            Cipher cipher = Cipher.getInstance(StringDecoderE2.D("", (byte) 113, 68));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder11.A("", (byte) 113, 65));
            // Spread the 64-bit seed over the DES key bytes
            byte[] keyBytes = new byte[nkc[74]];
            keyBytes[nkc[0]] = (byte)(keyBits >>> nkc[75]);
            for(int i = nkc[4]; i < nkc[74]; i++) {
                keyBytes[i] = (byte)(keyBits << i * nkc[74] >>> nkc[75]);
                "".length();
                if (StringDecoder10.B("", (byte) 113, 66).length() == 0) {
                    return;
                }
            }
            Key key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[nkc[74]]);
            cipher.init(nkc[52], key, iv);
            int caseCount = nkc[4];
            int firstCase = nkc[0];
            int counter = firstCase;
            while (counter < caseCount) {
                switch (counter) {
                    case 0:
                        strings[nkc[0]] = StringDecoder10.E("", (byte) 113, 69);
                        strings[nkc[4]] = StringDecoderE.A("", (byte) 113, 65);
                        strings[nkc[52]] = StringDecoderB.F("", (byte) 113, 70);
                        strings[nkc[76]] = StringDecoder16.E("", (byte) 113, 69);
                        strings[nkc[77]] = StringDecoderC.E("", (byte) 113, 69);
                        strings[nkc[78]] = StringDecoderE2.D("", (byte) 113, 68);
                        strings[nkc[79]] = StringDecoderD.A("", (byte) 113, 65);
                        strings[nkc[28]] = StringDecoder16.C("", (byte) 113, 67);
                        strings[nkc[74]] = StringDecoderA.F("", (byte) 113, 70);
                        strings[nkc[80]] = StringDecoder11.C("", (byte) 113, 67);
                        strings[nkc[81]] = StringDecoder62.E("", (byte) 113, 69);
                        strings[nkc[82]] = StringDecoderCipherQ.E("", (byte) 113, 69);
                        strings[nkc[83]] = StringDecoder16.F("", (byte) 113, 70);
                        strings[nkc[84]] = StringDecoderG3.D("", (byte) 113, 68);
                        strings[nkc[85]] = StringDecoder08.B("", (byte) 113, 66);
                        strings[nkc[21]] = StringDecoder3.E("", (byte) 113, 69);
                        strings[nkc[43]] = StringDecoder3.F("", (byte) 113, 70);
                        strings[nkc[57]] = StringDecoderD2.C("", (byte) 113, 67);
                        strings[nkc[86]] = StringDecoderH.C("", (byte) 113, 67);
                        strings[nkc[87]] = StringDecoder13.B("", (byte) 113, 66);
                        strings[nkc[88]] = StringDecoderC2.F("", (byte) 113, 70);
                        strings[nkc[89]] = StringDecoderH.E("", (byte) 113, 69);
                        strings[nkc[36]] = StringDecoderCipherQ.B("", (byte) 113, 66);
                        strings[nkc[90]] = StringDecoderA.E("", (byte) 113, 69);
                        strings[nkc[6]] = StringDecoder13.E("", (byte) 113, 69);
                        strings[nkc[91]] = StringDecoderJ.A("", (byte) 113, 65);
                        strings[nkc[92]] = StringDecoderG.D("", (byte) 113, 68);
                        strings[nkc[93]] = StringDecoder20.C("", (byte) 113, 67);
                        strings[nkc[94]] = StringDecoder11.B("", (byte) 113, 66);
                        strings[nkc[95]] = StringDecoderE.F("", (byte) 113, 70);
                        strings[nkc[96]] = StringDecoderE2.E("", (byte) 113, 69);
                        strings[nkc[58]] = StringDecoder62.E("", (byte) 113, 69);
                        strings[nkc[97]] = StringDecoder10.A("", (byte) 113, 65);
                        strings[nkc[98]] = StringDecoderD2.F("", (byte) 113, 70);
                        strings[nkc[99]] = StringDecoderC2.C("", (byte) 113, 67);
                        strings[nkc[100]] = StringDecoderC.D("", (byte) 113, 68);
                        strings[nkc[101]] = StringDecoderC2.C("", (byte) 113, 67);
                        strings[nkc[102]] = StringDecoderJ.D("", (byte) 113, 68);
                        strings[nkc[103]] = StringDecoderA.A("", (byte) 113, 65);
                        "".length();
                        if (((114 + 119 - 215 + 167 ^ 107 + 49 - 37 + 30) & (0x8c ^ 0xc0 ^ (0x2c ^ 0x4c)
                                ^ -StringDecoder20.F("", (byte) 113, 70).length())) != 0) {
                            return;
                        }
                        break;
                    case 1:
                        strings[nkc[0]] = StringDecoderD.F("", (byte) 113, 70);
                        strings[nkc[4]] = StringDecoderE2.A("", (byte) 113, 65);
                        strings[nkc[52]] = StringDecoderD.F("", (byte) 113, 70);
                        strings[nkc[76]] = StringDecoder3.A("", (byte) 113, 65);
                        strings[nkc[77]] = StringDecoderB.B("", (byte) 113, 66);
                        strings[nkc[78]] = StringDecoderB.B("", (byte) 113, 66);
                        strings[nkc[79]] = StringDecoderF.B("", (byte) 113, 66);
                        strings[nkc[28]] = StringDecoder09.C("", (byte) 113, 67);
                        strings[nkc[74]] = StringDecoderI2.B("", (byte) 113, 66);
                        strings[nkc[80]] = StringDecoder20.D("", (byte) 113, 68);
                        strings[nkc[81]] = StringDecoderD.A("", (byte) 113, 65);
                        strings[nkc[82]] = StringDecoderD.E("", (byte) 113, 69);
                        strings[nkc[83]] = StringDecoder13.F("", (byte) 113, 70);
                        strings[nkc[84]] = StringDecoder13.E("", (byte) 113, 69);
                        strings[nkc[85]] = StringDecoderI2.C("", (byte) 113, 67);
                        strings[nkc[21]] = StringDecoderF.F("", (byte) 113, 70);
                        strings[nkc[43]] = StringDecoderF.D("", (byte) 113, 68);
                        strings[nkc[57]] = StringDecoderC2.F("", (byte) 113, 70);
                        strings[nkc[86]] = StringDecoder16.A("", (byte) 113, 65);
                        strings[nkc[87]] = StringDecoder15.D("", (byte) 113, 68);
                        strings[nkc[88]] = StringDecoderE2.E("", (byte) 113, 69);
                        strings[nkc[89]] = StringDecoderC.C("", (byte) 113, 67);
                        strings[nkc[36]] = StringDecoderH2.F("", (byte) 113, 70);
                        strings[nkc[90]] = StringDecoderB.A("", (byte) 113, 65);
                        strings[nkc[6]] = StringDecoder15.B("", (byte) 113, 66);
                        strings[nkc[91]] = StringDecoderG3.A("", (byte) 113, 65);
                        strings[nkc[92]] = StringDecoder102.D("", (byte) 113, 68);
                        strings[nkc[93]] = StringDecoder09.B("", (byte) 113, 66);
                        strings[nkc[94]] = StringDecoder10.F("", (byte) 113, 70);
                        strings[nkc[95]] = StringDecoderD2.B("", (byte) 113, 66);
                        strings[nkc[96]] = StringDecoder06.E("", (byte) 113, 69);
                        strings[nkc[58]] = StringDecoderD2.B("", (byte) 113, 66);
                        strings[nkc[97]] = StringDecoderI.A("", (byte) 113, 65);
                        strings[nkc[98]] = StringDecoderC.E("", (byte) 113, 69);
                        strings[nkc[99]] = StringDecoderD2.A("", (byte) 113, 65);
                        strings[nkc[100]] = StringDecoderE.F("", (byte) 113, 70);
                        strings[nkc[101]] = StringDecoderD2.C("", (byte) 113, 67);
                        strings[nkc[102]] = StringDecoderD2.B("", (byte) 113, 66);
                        strings[nkc[103]] = StringDecoder102.D("", (byte) 113, 68);
                        "".length();
                        if (-StringDecoderB.A("", (byte) 113, 65).length()
                                >= StringDecoderK.D("", (byte) 113, 68).length()) {
                            return;
                        }
                        break;
                    case 2:
                        strings[nkc[0]] = StringDecoder16.C("", (byte) 113, 67);
                        "".length();
                        if (((0x6d ^ 0x68) & ~(0xab ^ 0xae)) != 0) {
                            return;
                        }
                        break;
                    case 4:
                        strings[nkc[0]] = StringDecoder08.B("", (byte) 113, 66);
                        break;
                }
                counter++;
                "".length();
                if (StringDecoderJ.C("", (byte) 113, 67).length() == -StringDecoderG.A("", (byte) 113, 65).length()) {
                    return;
                }
            }
            "".length();
            if (((0xbf ^ 0xae) & ~(0x2e ^ 0x3f)) != 0) {
                return;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

}
