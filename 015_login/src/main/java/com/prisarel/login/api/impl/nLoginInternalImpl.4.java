package com.prisarel.login.api.impl;
import com.prisarel.login.api.internal.nLoginInternal;
import com.prisarel.login.StringDecoder17;
import com.prisarel.login.StringDecoderC;
import com.prisarel.login.StringDecoderE;
import com.prisarel.login.StringDecoder3;
import com.prisarel.login.StringDecoder20;
import com.prisarel.login.StringDecoder06;
import com.prisarel.login.StringDecoderE2;
import com.prisarel.login.StringDecoderG;
import com.prisarel.login.StringDecoder09;
import com.prisarel.login.StringDecoderF;
import com.prisarel.login.StringDecoder11;
import com.prisarel.login.StringDecoder08;
import com.prisarel.login.StringDecoder13;
import com.prisarel.login.StringDecoderI;
import com.prisarel.login.StringDecoderG2;
import com.prisarel.login.StringDecoder16;
import com.prisarel.login.StringDecoderA;
import com.prisarel.login.StringDecoderG3;
import com.prisarel.login.StringDecoder10;
import com.prisarel.login.StringDecoderH;
import com.prisarel.login.StringDecoderD;
import com.prisarel.login.StringDecoderJ;
import com.prisarel.login.StringDecoder102;
import com.prisarel.login.StringDecoder15;
import com.prisarel.login.StringDecoderD2;
import com.prisarel.login.StringDecoder62;
import com.prisarel.login.StringDecoderI2;
import com.prisarel.login.StringDecoderH2;
import com.prisarel.login.StringDecoderC2;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class nLoginInternalImpl implements nLoginInternal {

    public static String[] decodedStrings;
    public static int[] intConstants;
    public static long keySeed;

    public static void initStrings() {
        try {
            keySeed = 52722942419916914L;
            long key = keySeed ^ 0x45A870A3B320F87AL;
            Cipher cipher = Cipher.getInstance(StringDecoderC2.B("", (byte) 103, 66));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoderG2.D("", (byte) 103, 68));
            // Spread the derived key over the DES key bytes
            byte[] keyBytes = new byte[intConstants[128]];
            keyBytes[intConstants[3]] = (byte) ((int) (key >>> intConstants[103]));

            for (int index = intConstants[8]; index < intConstants[128]; ++index) {
                keyBytes[index] = (byte) ((int) (key << index * intConstants[128] >>> intConstants[103]));
                if (-StringDecoderH.E("", (byte) 103, 69).length() >= 0) {
                    return;
                }
            }

            cipher.init(intConstants[129], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[intConstants[128]]));
            int variantCount = intConstants[8];

            for (int variant = intConstants[3]; variant < variantCount; ++variant) {
                switch (variant) {
                    case 0:
                        decodedStrings[intConstants[3]] = StringDecoder20.E("", (byte) 103, 69);
                        decodedStrings[intConstants[8]] = StringDecoder62.F("", (byte) 103, 70);
                        decodedStrings[intConstants[129]] = StringDecoderE.B("", (byte) 103, 66);
                        decodedStrings[intConstants[130]] = StringDecoderG2.F("", (byte) 103, 70);
                        decodedStrings[intConstants[119]] = StringDecoder06.E("", (byte) 103, 69);
                        decodedStrings[intConstants[131]] = StringDecoderG2.D("", (byte) 103, 68);
                        decodedStrings[intConstants[132]] = StringDecoderI.F("", (byte) 103, 70);
                        decodedStrings[intConstants[133]] = StringDecoder20.E("", (byte) 103, 69);
                        decodedStrings[intConstants[128]] = StringDecoderC.C("", (byte) 103, 67);
                        decodedStrings[intConstants[134]] = StringDecoderC.E("", (byte) 103, 69);
                        decodedStrings[intConstants[135]] = StringDecoder62.E(
                                "", (byte) 103, 69
                        );
                        decodedStrings[intConstants[136]] = StringDecoderH.A(
                                "", (byte) 103, 65
                        );
                        decodedStrings[intConstants[137]] = StringDecoder102.D(
                                "", (byte) 103, 68
                        );
                        decodedStrings[intConstants[72]] = StringDecoderF.F(
                                "", (byte) 103, 70
                        );
                        decodedStrings[intConstants[138]] = StringDecoderH2.A(
                                "", (byte) 103, 65
                        );
                        decodedStrings[intConstants[139]] = StringDecoder62.A(
                                "", (byte) 103, 65
                        );
                        decodedStrings[intConstants[140]] = StringDecoder06.F("",
                                (byte) 103, 70);
                        decodedStrings[intConstants[141]] = StringDecoderI2.D("", (byte) 103, 68);
                        decodedStrings[intConstants[142]] = StringDecoder10.F("", (byte) 103, 70);
                        decodedStrings[intConstants[143]] = StringDecoder20.D("", (byte) 103, 68);
                        decodedStrings[intConstants[31]] = StringDecoder20.A(
                                "", (byte) 103, 65
                        );
                        decodedStrings[intConstants[125]] = StringDecoderC2.A(
                                "", (byte) 103, 65
                        );
                        decodedStrings[intConstants[144]] = StringDecoderI.E(
                                "", (byte) 103, 69
                        );
                        decodedStrings[intConstants[145]] = StringDecoderC2.D(
                                "", (byte) 103, 68
                        );
                        decodedStrings[intConstants[146]] = StringDecoder10.D("", (byte) 103, 68);
                        decodedStrings[intConstants[147]] = StringDecoderG3.E("", (byte) 103, 69);
                        decodedStrings[intConstants[148]] = StringDecoderG.D("", (byte) 103, 68);
                        decodedStrings[intConstants[149]] = StringDecoder13.E("", (byte) 103, 69);
                        decodedStrings[intConstants[150]] = StringDecoder20.A("", (byte) 103, 65);
                        decodedStrings[intConstants[151]] = StringDecoder20.C("", (byte) 103, 67);
                        decodedStrings[intConstants[152]] = StringDecoderF.A("", (byte) 103, 65);
                        decodedStrings[intConstants[153]] = StringDecoderG2.B("", (byte) 103, 66);
                        decodedStrings[intConstants[154]] = StringDecoderF.D("", (byte) 103, 68);
                        decodedStrings[intConstants[155]] = StringDecoderJ.F("", (byte) 103, 70);
                        decodedStrings[intConstants[102]] = StringDecoderG.F("", (byte) 103, 70);
                        decodedStrings[intConstants[156]] = StringDecoderI2.D("", (byte) 103, 68);
                        decodedStrings[intConstants[157]] = StringDecoder09.F("", (byte) 103, 70);
                        decodedStrings[intConstants[44]] = StringDecoder62.D(
                                "", (byte) 103, 68
                        );
                        decodedStrings[intConstants[158]] = StringDecoderC2.C(
                                "", (byte) 103, 67
                        );
                        decodedStrings[intConstants[159]] = StringDecoder09.D("", (byte) 103, 68);
                        decodedStrings[intConstants[160]] = StringDecoder06.D("", (byte) 103, 68);
                        decodedStrings[intConstants[161]] = StringDecoder08.A("", (byte) 103, 65);
                        decodedStrings[intConstants[162]] = StringDecoderG.D("", (byte) 103, 68);
                        decodedStrings[intConstants[15]] = StringDecoderI.C("", (byte) 103, 67);
                        decodedStrings[intConstants[163]] = StringDecoderF.B("", (byte) 103, 66);
                        decodedStrings[intConstants[164]] = StringDecoder3.D("", (byte) 103, 68);
                        decodedStrings[intConstants[165]] = StringDecoder09.B("", (byte) 103, 66);
                        decodedStrings[intConstants[6]] = StringDecoder08.F("", (byte) 103, 70);
                        decodedStrings[intConstants[166]] = StringDecoderA.B("", (byte) 103, 66);
                        decodedStrings[intConstants[167]] = StringDecoder17.A(
                                "", (byte) 103, 65
                        );
                        decodedStrings[intConstants[12]] = StringDecoder09.D("", (byte) 103, 68);
                        decodedStrings[intConstants[168]] = StringDecoder62.D("", (byte) 103, 68);
                        decodedStrings[intConstants[169]] = StringDecoderH2.E("", (byte) 103, 69);
                        decodedStrings[intConstants[170]] = StringDecoderE2.D("", (byte) 103, 68);
                        decodedStrings[intConstants[171]] = StringDecoder15.D("", (byte) 103, 68);
                        decodedStrings[intConstants[108]] = StringDecoder20.C("", (byte) 103, 67);
                        decodedStrings[intConstants[103]] = StringDecoder16.F("", (byte) 103, 70);
                        decodedStrings[intConstants[172]] = StringDecoderI.C(
                                "", (byte) 103, 67
                        );
                        decodedStrings[intConstants[56]] = StringDecoder20.C("", (byte) 103, 67);
                        decodedStrings[intConstants[173]] = StringDecoder20.A("", (byte) 103, 65);
                        decodedStrings[intConstants[174]] = StringDecoderH.D("", (byte) 103, 68);
                        decodedStrings[intConstants[175]] = StringDecoderF.E("", (byte) 103, 69);
                        decodedStrings[intConstants[176]] = StringDecoderG3.F("", (byte) 103, 70);
                        decodedStrings[intConstants[177]] = StringDecoderF.C("", (byte) 103, 67);
                        decodedStrings[intConstants[178]] = StringDecoderD.B("", (byte) 103, 66);
                        decodedStrings[intConstants[57]] = StringDecoderC2.A("", (byte) 103, 65);
                        decodedStrings[intConstants[179]] = StringDecoder102.B("", (byte) 103, 66);
                        decodedStrings[intConstants[62]] = StringDecoder102.B("", (byte) 103, 66);
                        if (!"".isEmpty()) {
                            return;
                        }
                        break;
                    case 1:
                        decodedStrings[intConstants[3]] = StringDecoderH2.B("", (byte) 103, 66);
                        decodedStrings[intConstants[8]] = StringDecoder15.B("", (byte) 103, 66);
                        decodedStrings[intConstants[129]] = StringDecoderG3.F("", (byte) 103, 70);
                        decodedStrings[intConstants[130]] = StringDecoder09.F("",
                                (byte) 103, 70);
                        decodedStrings[intConstants[119]] = StringDecoder16.D("", (byte) 103, 68);
                        decodedStrings[intConstants[131]] = StringDecoderI2.F("", (byte) 103, 70);
                        decodedStrings[intConstants[132]] = StringDecoderD.F("", (byte) 103, 70);
                        decodedStrings[intConstants[133]] = StringDecoderG.E("", (byte) 103, 69);
                        decodedStrings[intConstants[128]] = StringDecoder20.B("", (byte) 103, 66);
                        decodedStrings[intConstants[134]] = StringDecoder3.C("", (byte) 103, 67);
                        decodedStrings[intConstants[135]] = StringDecoderI2.C("", (byte) 103, 67);
                        decodedStrings[intConstants[136]] = StringDecoder20.A(
                                "", (byte) 103, 65
                        );
                        decodedStrings[intConstants[137]] = StringDecoderG3.F("", (byte) 103, 70);
                        decodedStrings[intConstants[72]] = StringDecoder15.D("", (byte) 103, 68);
                        decodedStrings[intConstants[138]] = StringDecoder102.E("", (byte) 103, 69);
                        decodedStrings[intConstants[139]] = StringDecoder06.B("", (byte) 103, 66);
                        decodedStrings[intConstants[140]] = StringDecoderD.A("", (byte) 103, 65);
                        decodedStrings[intConstants[141]] = StringDecoderG2.D("", (byte) 103, 68);
                        decodedStrings[intConstants[142]] = StringDecoderG2.D("", (byte) 103, 68);
                        decodedStrings[intConstants[143]] = StringDecoder3.B("", (byte) 103, 66);
                        decodedStrings[intConstants[31]] = StringDecoderI.C("", (byte) 103, 67);
                        decodedStrings[intConstants[125]] = StringDecoderD2.C("", (byte) 103, 67);
                        decodedStrings[intConstants[144]] = StringDecoderG.E("", (byte) 103, 69);
                        decodedStrings[intConstants[145]] = StringDecoder06.C("", (byte) 103, 67);
                        decodedStrings[intConstants[146]] = StringDecoderC.A("", (byte) 103, 65);
                        decodedStrings[intConstants[147]] = StringDecoderA.F("", (byte) 103, 70);
                        decodedStrings[intConstants[148]] = StringDecoder20.C("", (byte) 103, 67);
                        decodedStrings[intConstants[149]] = StringDecoderE2.D("", (byte) 103, 68);
                        decodedStrings[intConstants[150]] = StringDecoderG2.E("", (byte) 103, 69);
                        decodedStrings[intConstants[151]] = StringDecoder17.D("", (byte) 103, 68);
                        decodedStrings[intConstants[152]] = StringDecoder102.A(
                                "", (byte) 103, 65
                        );
                        decodedStrings[intConstants[153]] = StringDecoder3.C("", (byte) 103, 67);
                        decodedStrings[intConstants[154]] = StringDecoder20.E(
                                "", (byte) 103, 69
                        );
                        decodedStrings[intConstants[155]] = StringDecoder62.B(
                                "", (byte) 103, 66
                        );
                        decodedStrings[intConstants[102]] = StringDecoderE2.C(
                                "", (byte) 103, 67
                        );
                        decodedStrings[intConstants[156]] = StringDecoder11.E(
                                "", (byte) 103, 69
                        );
                        decodedStrings[intConstants[157]] = StringDecoderC.A("",
                                (byte) 103, 65);
                        decodedStrings[intConstants[44]] = StringDecoderG.F("", (byte) 103, 70);
                        decodedStrings[intConstants[158]] = StringDecoderF.C("", (byte) 103, 67);
                        decodedStrings[intConstants[159]] = StringDecoder06.C("", (byte) 103, 67);
                        decodedStrings[intConstants[160]] = StringDecoder16.C("", (byte) 103, 67);
                        decodedStrings[intConstants[161]] = StringDecoderE.D("", (byte) 103, 68);
                        decodedStrings[intConstants[162]] = StringDecoder11.C("", (byte) 103, 67);
                        decodedStrings[intConstants[15]] = StringDecoder62.E("", (byte) 103, 69);
                        decodedStrings[intConstants[163]] = StringDecoder20.F("", (byte) 103, 70);
                        decodedStrings[intConstants[164]] = StringDecoderE.D("", (byte) 103, 68);
                        decodedStrings[intConstants[165]] = StringDecoderA.B("", (byte) 103, 66);
                        decodedStrings[intConstants[6]] = StringDecoder17.B("", (byte) 103, 66);
                        decodedStrings[intConstants[166]] = StringDecoder09.A("", (byte) 103, 65);
                        decodedStrings[intConstants[167]] = StringDecoder10.B("", (byte) 103, 66);
                        decodedStrings[intConstants[12]] = StringDecoder62.C("", (byte) 103, 67);
                        decodedStrings[intConstants[168]] = StringDecoder20.F(
                                "", (byte) 103, 70
                        );
                        decodedStrings[intConstants[169]] = StringDecoder11.F(
                                "", (byte) 103, 70
                        );
                        decodedStrings[intConstants[170]] = StringDecoderH2.D("", (byte) 103, 68);
                        decodedStrings[intConstants[171]] = StringDecoderE2.E("", (byte) 103, 69);
                        decodedStrings[intConstants[108]] = StringDecoder13.B("", (byte) 103, 66);
                        decodedStrings[intConstants[103]] = StringDecoderC.B("", (byte) 103, 66);
                        decodedStrings[intConstants[172]] = StringDecoder11.A("", (byte) 103, 65);
                        decodedStrings[intConstants[56]] = StringDecoderE2.D("", (byte) 103, 68);
                        decodedStrings[intConstants[173]] = StringDecoder10.A(
                                "", (byte) 103, 65
                        );
                        decodedStrings[intConstants[174]] = StringDecoderI2.C(
                                "", (byte) 103, 67
                        );
                        decodedStrings[intConstants[175]] = StringDecoder3.D(
                                "", (byte) 103, 68
                        );
                        decodedStrings[intConstants[176]] = StringDecoderI.B("", (byte) 103, 66);
                        decodedStrings[intConstants[177]] = StringDecoderC.D("", (byte) 103, 68);
                        decodedStrings[intConstants[178]] = StringDecoder09.A("", (byte) 103, 65);
                        decodedStrings[intConstants[57]] = StringDecoderE.C("", (byte) 103, 67);
                        decodedStrings[intConstants[179]] = StringDecoder10.C("", (byte) 103, 67);
                        decodedStrings[intConstants[62]] = StringDecoder15.E("", (byte) 103, 69);
                        if (-StringDecoderD2.E("", (byte) 103, 69).length() > StringDecoderH2.B("", (byte) 103, 66).length()) {
                            return;
                        }
                        break;
                    case 2:
                        decodedStrings[intConstants[3]] = StringDecoderD2.B(
                                "", (byte) 103, 66
                        );
                        if (!"".isEmpty()) {
                            return;
                        }
                        break;
                    default:
                        break;
                    case 4:
                        decodedStrings[intConstants[3]] = StringDecoderH2.E("", (byte) 103, 69);
                }

                if (-StringDecoderF.B("", (byte) 103, 66).length() == StringDecoder15.C("", (byte) 103, 67).length()) {
                    return;
                }
            }

            if (StringDecoderD2.C("", (byte) 103, 67).length() != StringDecoder13.B("", (byte) 103, 66).length()) {
                return;
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

}
