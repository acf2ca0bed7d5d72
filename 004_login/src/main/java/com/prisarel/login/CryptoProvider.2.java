package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptoProvider {
    private static long timeoutBs;
    private static long offsetL;
    private static Pattern pattern;
    private static int index;
    private static long key;
    private static String[] encryptedStrings;

    private static void initStrings() {
        try {
            key = 3879615753739566663L;
            long keyBits = key ^ 0x7e80355314337066L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Spread the 64-bit key value over eight bytes, most significant first
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = ThetaSigmaStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[1] = PsiThetaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[2] = EpsilonChiStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[3] = ThetaLambdaStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[4] = OmicronPhiStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[5] = OmicronThetaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[6] = BetaBetaStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[7] = AlphaThetaStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[8] = BetaBetaStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[9] = AlphaGammaStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[10] = PiSigmaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[11] = PhiTauStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[12] = PiSigmaStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[13] = DeltaOmegaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[14] = ThetaLambdaStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[15] = ThetaLambdaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[16] = ThetaLambdaStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[17] = NuSigmaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[18] = AlphaGammaStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[19] = DeltaTauStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[20] = PhiTauStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[21] = IotaOmegaStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[22] = DeltaOmegaStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[23] = AlphaThetaStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[24] = NuSigmaStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[25] = PsiThetaStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[26] = AlphaThetaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[27] = DeltaTauStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[28] = ZetaOmegaStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[29] = EpsilonChiStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[30] = TauLambdaStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[31] = EpsilonChiStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[32] = UpsilonChiStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[33] = LambdaOmegaStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[34] = PiSigmaStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[35] = PsiThetaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[36] = BetaBetaStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[37] = EpsilonPhiStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[38] = EpsilonRhoStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[39] = EpsilonRhoStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[40] = SigmaGammaStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[41] = DeltaTauStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[42] = BetaSigmaStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[43] = OmicronSigmaStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[44] = DeltaOmegaStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[45] = OmicronPhiStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[46] = ThetaLambdaStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[47] = PsiBetaStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[48] = GammaKappaStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[49] = PhiTauStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[50] = NuSigmaStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[51] = EpsilonPhiStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[52] = EpsilonPhiStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[53] = EpsilonRhoStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[54] = UpsilonChiStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[55] = PhiTauStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[56] = AlphaThetaStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[57] = AlphaGammaStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[58] = GammaKappaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[59] = DeltaTauStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[60] = OmicronPhiStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[61] = EpsilonRhoStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[62] = PhiTauStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[63] = LambdaOmegaStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[64] = IotaOmegaStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[65] = DeltaOmegaStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[66] = EpsilonRhoStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[67] = EpsilonPhiStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[68] = OmicronPhiStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[69] = EpsilonPhiStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[70] = PsiThetaStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[71] = BetaSigmaStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[72] = ZetaOmegaStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[73] = AlphaThetaStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[74] = OmicronSigmaStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[75] = DeltaOmegaStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[76] = IotaOmegaStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[77] = LambdaPiStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[78] = BetaBetaStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[79] = EtaDeltaStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[80] = PsiBetaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[81] = PhiTauStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[82] = NuGammaStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[83] = BetaBetaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[84] = LambdaPiStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[85] = EtaDeltaStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[86] = DeltaTauStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[87] = PhiTauStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[88] = ThetaSigmaStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[89] = EpsilonChiStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[90] = ThetaLambdaStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[91] = TauLambdaStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[92] = PhiTauStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[93] = ChiXiStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[94] = ZetaOmegaStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[95] = UpsilonChiStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[96] = DeltaTauStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[97] = EtaDeltaStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[98] = DeltaOmegaStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[99] = EpsilonPhiStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[100] = DeltaTauStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[101] = NuGammaStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[102] = ChiXiStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[103] = TauLambdaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[104] = GammaKappaStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[105] = AlphaGammaStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[106] = BetaBetaStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[107] = PiSigmaStrings.D("",
                                (byte) 91, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = DeltaOmegaStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[1] = BetaBetaStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[2] = EpsilonPhiStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[3] = AlphaGammaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[4] = PiSigmaStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[5] = DeltaTauStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[6] = EpsilonPhiStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[7] = AlphaGammaStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[8] = ChiXiStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[9] = ThetaLambdaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[10] = LambdaOmegaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[11] = NuGammaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[12] = NuGammaStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[13] = GammaKappaStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[14] = PiSigmaStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[15] = IotaOmegaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[16] = ZetaOmegaStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[17] = EpsilonPhiStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[18] = EpsilonPhiStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[19] = TauLambdaStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[20] = AlphaThetaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[21] = EpsilonPhiStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[22] = PsiThetaStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[23] = PhiTauStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[24] = ThetaLambdaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[25] = EpsilonRhoStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[26] = PsiBetaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[27] = PsiThetaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[28] = LambdaPiStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[29] = EpsilonChiStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[30] = EpsilonPhiStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[31] = ThetaLambdaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[32] = BetaBetaStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[33] = LambdaPiStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[34] = OmicronSigmaStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[35] = NuGammaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[36] = EpsilonRhoStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[37] = NuGammaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[38] = EpsilonPhiStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[39] = UpsilonChiStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[40] = UpsilonChiStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[41] = AlphaGammaStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[42] = ZetaOmegaStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[43] = EpsilonChiStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[44] = PhiTauStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[45] = NuGammaStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[46] = EpsilonChiStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[47] = BetaBetaStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[48] = ChiXiStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[49] = ThetaLambdaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[50] = LambdaOmegaStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[51] = AlphaGammaStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[52] = BetaBetaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[53] = ThetaSigmaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[54] = EpsilonPhiStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[55] = EpsilonRhoStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[56] = EpsilonRhoStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[57] = AlphaThetaStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[58] = DeltaOmegaStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[59] = ThetaSigmaStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[60] = ThetaSigmaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[61] = ChiXiStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[62] = PhiTauStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[63] = PiSigmaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[64] = EpsilonChiStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[65] = EpsilonPhiStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[66] = EtaDeltaStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[67] = NuSigmaStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[68] = OmicronThetaStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[69] = SigmaGammaStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[70] = LambdaOmegaStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[71] = EpsilonPhiStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[72] = SigmaGammaStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[73] = PsiThetaStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[74] = ThetaLambdaStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[75] = PhiTauStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[76] = DeltaOmegaStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[77] = PsiThetaStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[78] = AlphaGammaStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[79] = PhiTauStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[80] = ChiXiStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[81] = OmicronSigmaStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[82] = BetaSigmaStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[83] = EpsilonRhoStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[84] = EpsilonPhiStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[85] = ThetaLambdaStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[86] = ZetaOmegaStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[87] = DeltaOmegaStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[88] = EpsilonChiStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[89] = EpsilonPhiStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[90] = EpsilonRhoStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[91] = ChiXiStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[92] = DeltaTauStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[93] = PiSigmaStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[94] = OmicronThetaStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[95] = OmicronSigmaStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[96] = BetaBetaStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[97] = EpsilonRhoStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[98] = OmicronSigmaStrings.F("",
                                (byte) 91, 70);
                        encryptedStrings[99] = ThetaLambdaStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[100] = EpsilonPhiStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[101] = AlphaGammaStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[102] = OmicronThetaStrings.D("",
                                (byte) 91, 68);
                        encryptedStrings[103] = DeltaTauStrings.A("",
                                (byte) 91, 65);
                        encryptedStrings[104] = OmicronThetaStrings.B("",
                                (byte) 91, 66);
                        encryptedStrings[105] = PsiThetaStrings.E("",
                                (byte) 91, 69);
                        encryptedStrings[106] = PiSigmaStrings.C("",
                                (byte) 91, 67);
                        encryptedStrings[107] = EtaDeltaStrings.B("",
                                (byte) 91, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = AlphaGammaStrings.E("",
                                (byte) 91, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = NuSigmaStrings.D("",
                                (byte) 91, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
