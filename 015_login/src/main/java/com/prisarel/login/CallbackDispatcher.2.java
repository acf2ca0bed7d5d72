package com.prisarel.login;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CallbackDispatcher {
    static String[] decodedStrings;
    static long keySeed;
    static int[] constants;

    static void initStringTable() {
        try {
            keySeed = -7181129571259843540L;
            long l = keySeed ^ 0x8ec7070d4dcf77d5L;
            Cipher instance = Cipher.getInstance(CipherNameDecoder.C("",
                    (byte) 111, 67));
            SecretKeyFactory instance1 = SecretKeyFactory.getInstance(AlgorithmNameDecoder.D("",
                    (byte) 111, 68));
            // Spread the bytes of the seed over the DES key
            byte[] bs = new byte[constants[113]];
            bs[constants[3]] = (byte) (int) (l >>> constants[141]);
            int i = constants[0];
            while (i < constants[113]) {
                bs[i] = (byte) (int) (l << i * constants[113] >>> constants[141]);
                i++;
                "".length();
                if (null != null) {
                    return;
                }
            }
            instance.init(constants[142], instance1.generateSecret(new DESKeySpec(bs)),
                    new IvParameterSpec(new byte[constants[113]]));
            int i1 = constants[0];
            int i2 = constants[3];
            while (i2 < i1) {
                switch (i2) {
                    case 0:
                        {
                            decodedStrings[constants[3]] = RhoZetaDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[0]] = OmegaGammaDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[142]] = OmegaGammaDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[143]] = ChiSigmaDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[144]] = RhoZetaDecoder.D("",
                                    (byte) 111, 68);
                            decodedStrings[constants[13]] = ChiSigmaDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[145]] = NuEtaDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[146]] = GammaDeltaDecoder.B("",
                                    (byte) 111, 66);
                            decodedStrings[constants[113]] = PhiLambdaUpsilonDecoder.E("",
                                    (byte) 111, 69);
                            decodedStrings[constants[65]] = SigmaOmegaDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[147]] = XiChiDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[148]] = ChiSigmaDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[149]] = NuEtaDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[150]] = SigmaDeltaDecoder.B("",
                                    (byte) 111, 66);
                            decodedStrings[constants[151]] = SigmaOmegaDecoder.B("",
                                    (byte) 111, 66);
                            decodedStrings[constants[152]] = DeltaZetaDecoder.B("",
                                    (byte) 111, 66);
                            decodedStrings[constants[20]] = ChiKappaDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[153]] = PiGammaDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[154]] = NuEtaDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[155]] = PiEtaDecoder.B("",
                                    (byte) 111, 66);
                            decodedStrings[constants[156]] = GammaDeltaDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[157]] = AlgorithmNameDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[158]] = RhoKappaDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[159]] = NuPsiDecoder.B("",
                                    (byte) 111, 66);
                            decodedStrings[constants[10]] = ChiKappaDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[160]] = ChiKappaDecoder.D("",
                                    (byte) 111, 68);
                            decodedStrings[constants[47]] = GammaDeltaDecoder.B("",
                                    (byte) 111, 66);
                            decodedStrings[constants[120]] = NuEtaDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[161]] = SigmaDeltaDecoder.E("",
                                    (byte) 111, 69);
                            decodedStrings[constants[5]] = ChiSigmaDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[16]] = PhiLambdaUpsilonDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[162]] = PsiEpsilonDecoder.D("",
                                    (byte) 111, 68);
                            decodedStrings[constants[48]] = OmegaGammaDecoder.D("",
                                    (byte) 111, 68);
                            decodedStrings[constants[163]] = ChiPiDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[164]] = SigmaDeltaDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[118]] = XiLambdaDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[165]] = OmicronKappaDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[166]] = ChiPiDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[167]] = RhoKappaDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[126]] = DeltaZetaDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[168]] = RhoZetaDecoder.B("",
                                    (byte) 111, 66);
                            decodedStrings[constants[139]] = SigmaOmicronDecoder.B("",
                                    (byte) 111, 66);
                            decodedStrings[constants[169]] = ThetaLambdaDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[170]] = NuPsiDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[117]] = PhiLambdaDeltaDecoder.B("",
                                    (byte) 111, 66);
                            decodedStrings[constants[171]] = PhiLambdaDeltaDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[172]] = PhiLambdaOmegaDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[7]] = OmegaGammaDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[173]] = SigmaDeltaDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[57]] = PhiLambdaDeltaDecoder.D("",
                                    (byte) 111, 68);
                            decodedStrings[constants[174]] = SigmaOmegaDecoder.D("",
                                    (byte) 111, 68);
                            decodedStrings[constants[175]] = PhiLambdaUpsilonDecoder.E("",
                                    (byte) 111, 69);
                            decodedStrings[constants[176]] = GammaDeltaDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[177]] = RhoKappaDecoder.B("",
                                    (byte) 111, 66);
                            decodedStrings[constants[178]] = ChiSigmaDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[179]] = NuPsiDecoder.B("",
                                    (byte) 111, 66);
                            decodedStrings[constants[141]] = GammaDeltaDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[180]] = DeltaZetaDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[181]] = DeltaKappaDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[129]] = SigmaOmegaDecoder.D("",
                                    (byte) 111, 68);
                            decodedStrings[constants[182]] = PsiEpsilonDecoder.D("",
                                    (byte) 111, 68);
                            decodedStrings[constants[90]] = PhiLambdaDeltaDecoder.D("",
                                    (byte) 111, 68);
                            decodedStrings[constants[183]] = SigmaOmegaDecoder.E("",
                                    (byte) 111, 69);
                            decodedStrings[constants[184]] = AlgorithmNameDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[185]] = ThetaLambdaDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[186]] = DeltaZetaDecoder.E("",
                                    (byte) 111, 69);
                            decodedStrings[constants[111]] = MuOmegaDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[187]] = XiChiDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[188]] = GammaDeltaDecoder.B("",
                                    (byte) 111, 66);
                            decodedStrings[constants[189]] = SigmaOmicronDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[190]] = RhoKappaDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[83]] = PiEtaDecoder.E("",
                                    (byte) 111, 69);
                            decodedStrings[constants[191]] = RhoKappaDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[125]] = AlgorithmNameDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[102]] = SigmaOmegaDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[192]] = ChiPiDecoder.A("",
                                    (byte) 111, 65);
                            "".length();
                            if (-ChiKappaDecoder.E("",
                                    (byte) 111, 69).length() > 0) {
                                return;
                            }
                            break;
                        }
                    case 1:
                        {
                            decodedStrings[constants[3]] = PiGammaDecoder.D("",
                                    (byte) 111, 68);
                            decodedStrings[constants[0]] = XiLambdaDecoder.E("",
                                    (byte) 111, 69);
                            decodedStrings[constants[142]] = PiGammaDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[143]] = PhiLambdaOmegaDecoder.D("",
                                    (byte) 111, 68);
                            decodedStrings[constants[144]] = ChiKappaDecoder.B("",
                                    (byte) 111, 66);
                            decodedStrings[constants[13]] = RhoZetaDecoder.E("",
                                    (byte) 111, 69);
                            decodedStrings[constants[145]] = SigmaOmicronDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[146]] = AlgorithmNameDecoder.B("",
                                    (byte) 111, 66);
                            decodedStrings[constants[113]] = PiGammaDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[65]] = NuPsiDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[147]] = ChiPiDecoder.D("",
                                    (byte) 111, 68);
                            decodedStrings[constants[148]] = PhiLambdaDeltaDecoder.D("",
                                    (byte) 111, 68);
                            decodedStrings[constants[149]] = NuEtaDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[150]] = DeltaKappaDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[151]] = RhoKappaDecoder.D("",
                                    (byte) 111, 68);
                            decodedStrings[constants[152]] = TauNuDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[20]] = DeltaKappaDecoder.D("",
                                    (byte) 111, 68);
                            decodedStrings[constants[153]] = RhoKappaDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[154]] = DeltaZetaDecoder.D("",
                                    (byte) 111, 68);
                            decodedStrings[constants[155]] = TauNuDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[156]] = PhiLambdaDeltaDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[157]] = AlgorithmNameDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[158]] = ThetaLambdaDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[159]] = ChiPiDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[10]] = OmegaGammaDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[160]] = PiGammaDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[47]] = DeltaKappaDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[120]] = AlgorithmNameDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[161]] = RhoKappaDecoder.D("",
                                    (byte) 111, 68);
                            decodedStrings[constants[5]] = ChiSigmaDecoder.E("",
                                    (byte) 111, 69);
                            decodedStrings[constants[16]] = PhiLambdaOmegaDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[162]] = ThetaPsiDecoder.E("",
                                    (byte) 111, 69);
                            decodedStrings[constants[48]] = TauNuDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[163]] = ChiPiDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[164]] = OmegaGammaDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[118]] = PsiEpsilonDecoder.D("",
                                    (byte) 111, 68);
                            decodedStrings[constants[165]] = ChiKappaDecoder.E("",
                                    (byte) 111, 69);
                            decodedStrings[constants[166]] = ChiKappaDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[167]] = RhoZetaDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[126]] = TauNuDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[168]] = PiEtaDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[139]] = XiChiDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[169]] = XiChiDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[170]] = XiLambdaDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[117]] = TauNuDecoder.B("",
                                    (byte) 111, 66);
                            decodedStrings[constants[171]] = DeltaZetaDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[172]] = AlgorithmNameDecoder.E("",
                                    (byte) 111, 69);
                            decodedStrings[constants[7]] = DeltaKappaDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[173]] = TauPiDecoder.B("",
                                    (byte) 111, 66);
                            decodedStrings[constants[57]] = TauNuDecoder.D("",
                                    (byte) 111, 68);
                            decodedStrings[constants[174]] = DeltaZetaDecoder.E("",
                                    (byte) 111, 69);
                            decodedStrings[constants[175]] = PiEtaDecoder.E("",
                                    (byte) 111, 69);
                            decodedStrings[constants[176]] = MuOmegaDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[177]] = PiGammaDecoder.D("",
                                    (byte) 111, 68);
                            decodedStrings[constants[178]] = RhoKappaDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[179]] = PhiLambdaUpsilonDecoder.E("",
                                    (byte) 111, 69);
                            decodedStrings[constants[141]] = PiEtaDecoder.D("",
                                    (byte) 111, 68);
                            decodedStrings[constants[180]] = ChiSigmaDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[181]] = DeltaZetaDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[129]] = PhiLambdaDeltaDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[182]] = MuOmegaDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[90]] = PsiEpsilonDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[183]] = ThetaPsiDecoder.E("",
                                    (byte) 111, 69);
                            decodedStrings[constants[184]] = OmicronKappaDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[185]] = PhiLambdaDeltaDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[186]] = RhoKappaDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[111]] = CipherNameDecoder.B("",
                                    (byte) 111, 66);
                            decodedStrings[constants[187]] = ThetaPsiDecoder.A("",
                                    (byte) 111, 65);
                            decodedStrings[constants[188]] = MuOmegaDecoder.F("",
                                    (byte) 111, 70);
                            decodedStrings[constants[189]] = ChiSigmaDecoder.D("",
                                    (byte) 111, 68);
                            decodedStrings[constants[190]] = PiGammaDecoder.B("",
                                    (byte) 111, 66);
                            decodedStrings[constants[83]] = PhiLambdaUpsilonDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[191]] = PiGammaDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[125]] = PiEtaDecoder.C("",
                                    (byte) 111, 67);
                            decodedStrings[constants[102]] = ChiPiDecoder.D("",
                                    (byte) 111, 68);
                            decodedStrings[constants[192]] = ChiSigmaDecoder.D("",
                                    (byte) 111, 68);
                            "".length();
                            if (MuOmegaDecoder.B("", (byte) 111, 66)
                                    .length() < 0) {
                                return;
                            }
                            break;
                        }
                    case 2:
                        {
                            decodedStrings[constants[3]] = RhoKappaDecoder.F("",
                                    (byte) 111, 70);
                            "".length();
                            if (null != null) {
                                return;
                            }
                            break;
                        }
                    case 4:
                        decodedStrings[constants[3]] = TauNuDecoder.A("",
                                (byte) 111, 65);
                        break;
                    default:
                        break;
                }
                i2++;
                "".length();
                if (DeltaZetaDecoder.E("", (byte) 111, 69).length() <= 0) {
                    return;
                }
            }
            "".length();
            if (null != null) {
                return;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
