package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Account {

    private static int blockSize;
    UUID uniqueId;
    private static int state;
    private static long index;
    private static long encryptedKey;
    private static String[] encryptedCache;

    private static void initStrings() {
        try {
            encryptedKey = -3040704019839447545L;
            long keyMaterial = encryptedKey ^ 0x4fa5bbf921cb0ac5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Spread the 64-bit key material over the 8 DES key bytes, most significant first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyMaterial >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (keyMaterial << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passCount = 1;
            for (int pass = 0; pass < passCount; pass++) {
                switch (pass) {
                    case 0:
                        encryptedCache[0] = ZetaTauDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[1] = PiZetaDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[2] = AlphaChiDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[3] = XiPhiDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[4] = MuMuDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[5] = SigmaEtaDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[6] = LambdaLambdaDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[7] = LambdaLambdaDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[8] = XiOmicronDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[9] = AlphaChiDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[10] = PhiGammaDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[11] = PhiGammaDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[12] = NuSigmaDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[13] = GammaAlphaDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[14] = NuPsiDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[15] = OmegaZetaDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[16] = PiZetaDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[17] = SigmaEtaDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[18] = LambdaLambdaDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[19] = BetaEpsilonDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[20] = SigmaSigmaDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[21] = BetaDeltaDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[22] = SigmaEtaDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[23] = SigmaSigmaDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[24] = GammaAlphaDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[25] = EpsilonDeltaDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[26] = OmegaBetaDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[27] = OmegaZetaDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[28] = OmegaZetaDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[29] = SigmaSigmaDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[30] = AlphaChiDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[31] = BetaDeltaDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[32] = XiGammaDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[33] = ZetaTauDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[34] = BetaEpsilonDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[35] = NuSigmaDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[36] = RhoPsiDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[37] = SigmaSigmaDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[38] = ZetaGammaDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[39] = ZetaGammaDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[40] = MuMuDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[41] = SigmaEtaDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[42] = SigmaSigmaDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[43] = SigmaLambdaDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[44] = SigmaSigmaDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[45] = SigmaEtaDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[46] = XiOmicronDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[47] = SigmaEtaDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[48] = PhiTauDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[49] = XiOmicronDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[50] = SigmaSigmaDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[51] = OmegaBetaDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[52] = BetaDeltaDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[53] = SigmaLambdaDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[54] = GammaAlphaDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[55] = NuPsiDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[56] = LambdaLambdaDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[57] = OmegaZetaDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[58] = MuMuDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[59] = GammaAlphaDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[60] = SigmaLambdaDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[61] = SigmaSigmaDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[62] = PsiLambdaDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[63] = EpsilonDeltaDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[64] = EpsilonDeltaDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[65] = SigmaSigmaDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[66] = SigmaOmicronDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[67] = UpsilonPsiDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[68] = OmegaBetaDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[69] = IotaRhoDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[70] = PsiEtaDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[71] = OmegaBetaDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[72] = XiPhiDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[73] = PsiEtaDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[74] = NuSigmaDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[75] = PiZetaDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[76] = UpsilonMuDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[77] = XiPhiDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[78] = PhiGammaDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[79] = XiOmicronDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[80] = LambdaLambdaDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[81] = BetaDeltaDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[82] = NuPsiDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[83] = BetaEpsilonDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[84] = SigmaLambdaDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[85] = XiDeltaDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[86] = SigmaOmicronDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[87] = XiOmicronDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[88] = XiGammaDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[89] = BetaDeltaDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[90] = UpsilonMuDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[91] = PhiTauDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[92] = PiZetaDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[93] = PsiEtaDecoder.decodeC("",
                                (byte) 32, 67);
                        break;
                    case 1:
                        encryptedCache[0] = UpsilonMuDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[1] = XiGammaDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[2] = AlphaChiDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[3] = SigmaOmicronDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[4] = NuSigmaDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[5] = ZetaTauDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[6] = PsiLambdaDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[7] = XiPhiDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[8] = XiGammaDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[9] = UpsilonPsiDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[10] = PsiLambdaDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[11] = XiPhiDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[12] = AlphaChiDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[13] = PhiTauDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[14] = SigmaEtaDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[15] = PiZetaDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[16] = UpsilonPsiDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[17] = MuMuDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[18] = RhoPsiDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[19] = ZetaTauDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[20] = UpsilonPsiDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[21] = PhiGammaDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[22] = BetaDeltaDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[23] = LambdaLambdaDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[24] = OmegaBetaDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[25] = PhiTauDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[26] = OmegaBetaDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[27] = BetaDeltaDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[28] = SigmaOmicronDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[29] = ZetaTauDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[30] = AlphaChiDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[31] = OmegaZetaDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[32] = NuPsiDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[33] = IotaRhoDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[34] = BetaEpsilonDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[35] = SigmaOmicronDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[36] = BetaEpsilonDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[37] = XiDeltaDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[38] = SigmaLambdaDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[39] = ZetaTauDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[40] = PhiTauDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[41] = BetaDeltaDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[42] = ZetaGammaDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[43] = SigmaOmicronDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[44] = ZetaGammaDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[45] = PsiEtaDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[46] = ZetaTauDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[47] = ZetaTauDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[48] = RhoPsiDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[49] = ZetaGammaDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[50] = NuPsiDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[51] = PiZetaDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[52] = PsiEtaDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[53] = BetaDeltaDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[54] = SigmaOmicronDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[55] = BetaEpsilonDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[56] = OmegaBetaDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[57] = OmegaBetaDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[58] = UpsilonPsiDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[59] = AlphaChiDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[60] = GammaAlphaDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[61] = ZetaTauDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[62] = SigmaLambdaDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[63] = PhiTauDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[64] = PhiGammaDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[65] = EpsilonDeltaDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[66] = AlphaChiDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[67] = XiDeltaDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[68] = SigmaEtaDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[69] = AlphaChiDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[70] = XiOmicronDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[71] = ZetaTauDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[72] = UpsilonPsiDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[73] = OmegaZetaDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[74] = MuMuDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[75] = EpsilonDeltaDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[76] = LambdaLambdaDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[77] = AlphaChiDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[78] = UpsilonPsiDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[79] = XiDeltaDecoder.decodeF("",
                                (byte) 32, 70);
                        encryptedCache[80] = IotaRhoDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[81] = NuPsiDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[82] = SigmaOmicronDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[83] = SigmaEtaDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[84] = PhiTauDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[85] = PhiTauDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[86] = XiPhiDecoder.decodeE("",
                                (byte) 32, 69);
                        encryptedCache[87] = ZetaTauDecoder.decodeA("",
                                (byte) 32, 65);
                        encryptedCache[88] = SigmaLambdaDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[89] = PiZetaDecoder.decodeB("",
                                (byte) 32, 66);
                        encryptedCache[90] = GammaAlphaDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[91] = PiZetaDecoder.decodeD("",
                                (byte) 32, 68);
                        encryptedCache[92] = ZetaGammaDecoder.decodeC("",
                                (byte) 32, 67);
                        encryptedCache[93] = XiGammaDecoder.decodeA("",
                                (byte) 32, 65);
                        break;
                    case 2:
                        encryptedCache[0] = XiGammaDecoder.decodeE("",
                                (byte) 32, 69);
                        break;
                    case 4:
                        encryptedCache[0] = OmegaZetaDecoder.decodeF("",
                                (byte) 32, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

}
