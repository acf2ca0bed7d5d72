package com.prisarel.login;
import java.nio.charset.StandardCharsets;

/**
 * Holds keys and lookup arrays that are all set up once, in the static initializer. Each value
 * depends on assignments made earlier in that block, so the order of the steps matters.
 */
public class DynamicCallSites {
    static long reversedLongKeyAlpha;
    static long reversedLongKeyBeta;
    static int pathSuffixKey;
    static int reversedIntKeyAlpha;
    static long reversedLongKeyGamma;
    static int rotatedIntKeyBeta;
    static long reversedLongKeyZeta;
    static long reversedLongKeyEpsilon;
    static int maskedIntKeyAlpha;
    static long reversedLongKeyChi;
    static long checksumSeedB;
    static long reversedLongKeyEta;
    static int maskedIntKeyOmicron;
    static long reversedLongKeyIota;
    static String[] secondaryStrings;
    static long reversedLongKeyKappa;
    static long reversedLongKeyLambda;
    static int maskedIntKeyEpsilon;
    static int maskedIntKeyGamma;
    static int reversedIntKeyBeta;
    static long reversedLongKeyXi;
    static long reversedLongKeyNu;
    // Filled by initConstantTable() at the start of class initialization.
    static int[] constantTable;
    static int maskedIntKeyDelta;
    static long reversedLongKeyDelta;
    static int rotatedIntKeyAlpha;
    static long reversedLongKeyOmicron;
    static int reversedIntKeyGamma;
    static int reversedIntKeyDelta;
    static int maskedIntKeyEta;
    static int maskedIntKeyZeta;
    static long keySeedB;
    static int rotatedIntKeyGamma;
    static int reversedIntKeyZeta;
    static int maskedIntKeyTheta;
    static int maskedIntKeyIota;
    static final byte[] decodedBytes;
    static int maskedIntKeyKappa;
    static int reversedIntKeyEpsilon;
    static long reversedLongKeyRho;
    static long reversedLongKeySigma;
    static int reversedIntKeyEta;
    static int rotatedIntKeyEpsilon;
    static long reversedLongKeyMu;
    static int reversedIntKeyTheta;
    static long reversedLongKeyUpsilon;
    static int rotatedIntKeyZeta;
    static long reversedLongKeyPhi;
    static int reversedIntKeyIota;
    static int reversedIntKeyKappa;
    static long reversedLongKeyTheta;
    static int maskedIntKeyBeta;
    static int rotatedIntKeyTheta;
    static int rotatedIntKeyIota;
    static long reversedLongKeyPsi;
    static long reversedLongKeyOmega;
    static int reversedIntKeyLambda;
    static int reversedIntKeyMu;
    static long reversedLongKeyGimel;
    static int maskedIntKeyLambda;
    static int rotatedIntKeyKappa;
    static long reversedLongKeyBet;
    static long reversedLongKeyTau;
    static long reversedLongKeyDalet;
    static String[] decodedStrings;
    static int rotatedIntKeyDelta;
    static int missingFileKey;
    static int maskedIntKeyMu;
    static int maskedIntKeyNu;
    static long reversedLongKeyHe;
    static long reversedLongKeyVav;
    static int reversedIntKeyXi;
    static long longKeyPi;
    static long reversedLongKeyHet;
    static int maskedIntKeyXi;

    static {
        // Every key below reads constantTable, so this call must come first. A key computed before
        // the table is filled would hit a null array.
        initConstantTable();
        // This is the usual int rotate-right idiom: x >>> n | x << -n. Java uses only the low five
        // bits of an int shift count, so -n acts as 32 - n. For example, rotating 0x12345678 right
        // by 8 gives 0x78123456.
        DynamicCallSites.maskedIntKeyBeta = constantTable[0] >>> constantTable[1] | constantTable[0] << -constantTable[1];
        // Many long keys reverse the same three literals and so hold equal values. Editing one
        // literal changes only its own field, not the others that happen to match it.
        DynamicCallSites.reversedLongKeyDelta = Long.reverse(-7681382548408497902L);
        // Integer.reverse moves bit 31 to bit 0, so reversing -2147483648 yields 1. The same
        // expression sets reversedIntKeyKappa.
        DynamicCallSites.reversedIntKeyXi = Integer.reverse(-2147483648);
        DynamicCallSites.reversedIntKeyLambda = Integer.reverse(constantTable[2]);
        DynamicCallSites.reversedLongKeyEpsilon = Long.reverse(-7681382548408497902L);
        // The left-shift count here is (n ^ constantTable[2]) + constantTable[5] rather than -n.
        // It matches the rotate above only for the table values that make it equal -n modulo 32.
        DynamicCallSites.pathSuffixKey = constantTable[3] >>> constantTable[4] | constantTable[3] << (constantTable[4] ^ constantTable[2]) + constantTable[5];
        DynamicCallSites.reversedLongKeyTheta = Long.reverse(7594827387632224530L);
        DynamicCallSites.reversedLongKeyMu = Long.reverse(-288230376151711744L);
        // Same rotate, followed by an AND with constantTable[2]. The stored key keeps only the
        // bits that are set in that entry.
        DynamicCallSites.maskedIntKeyLambda = (constantTable[6] >>> constantTable[7] | constantTable[6] << (constantTable[7] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        DynamicCallSites.reversedLongKeyBeta = Long.reverse(-7681382548408497902L);
        DynamicCallSites.missingFileKey = Integer.reverse(constantTable[8]);
        DynamicCallSites.reversedLongKeyGimel = Long.reverse(7594827387632224530L);
        DynamicCallSites.keySeedB = Long.reverse(-288230376151711744L);
        DynamicCallSites.maskedIntKeyXi = (constantTable[9] >>> constantTable[10] | constantTable[9] << (constantTable[10] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        DynamicCallSites.reversedLongKeyPhi = Long.reverse(-7681382548408497902L);
        DynamicCallSites.maskedIntKeyTheta = (constantTable[11] >>> constantTable[12] | constantTable[11] << -constantTable[12]) & constantTable[2];
        DynamicCallSites.reversedLongKeySigma = Long.reverse(-7681382548408497902L);
        DynamicCallSites.reversedIntKeyTheta = Integer.reverse(constantTable[13]);
        DynamicCallSites.checksumSeedB = Long.reverse(7594827387632224530L);
        DynamicCallSites.reversedLongKeyDalet = Long.reverse(-288230376151711744L);
        DynamicCallSites.maskedIntKeyNu = (constantTable[0] >>> constantTable[14] | constantTable[0] << (constantTable[14] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        DynamicCallSites.reversedIntKeyGamma = Integer.reverse(constantTable[0]);
        DynamicCallSites.maskedIntKeyZeta = (constantTable[15] >>> constantTable[16] | constantTable[15] << (constantTable[16] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        DynamicCallSites.reversedLongKeyGamma = Long.reverse(7594827387632224530L);
        DynamicCallSites.reversedLongKeyKappa = Long.reverse(-288230376151711744L);
        DynamicCallSites.maskedIntKeyAlpha = (constantTable[0] >>> constantTable[17] | constantTable[0] << (constantTable[17] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        // Here constantTable[5] serves as both the right-shift count and part of the left-shift
        // count. Reordering table entries would therefore shift both halves of the rotate
        // together.
        DynamicCallSites.rotatedIntKeyTheta = constantTable[18] >>> constantTable[5] | constantTable[18] << (constantTable[5] ^ constantTable[2]) + constantTable[5];
        DynamicCallSites.reversedLongKeyVav = Long.reverse(7594827387632224530L);
        DynamicCallSites.reversedLongKeyZeta = Long.reverse(-288230376151711744L);
        DynamicCallSites.rotatedIntKeyGamma = (constantTable[19] >>> constantTable[20] | constantTable[19] << (constantTable[20] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        DynamicCallSites.reversedLongKeyBet = Long.reverse(7594827387632224530L);
        DynamicCallSites.reversedLongKeyHet = Long.reverse(-288230376151711744L);
        DynamicCallSites.reversedIntKeyEpsilon = Integer.reverse(constantTable[21]);
        DynamicCallSites.reversedLongKeyXi = Long.reverse(-7681382548408497902L);
        DynamicCallSites.maskedIntKeyGamma = constantTable[22] >>> constantTable[23] | constantTable[22] << (constantTable[23] ^ constantTable[2]) + constantTable[5];
        DynamicCallSites.reversedLongKeyRho = Long.reverse(-7681382548408497902L);
        DynamicCallSites.reversedIntKeyDelta = Integer.reverse(constantTable[24]);
        DynamicCallSites.rotatedIntKeyIota = constantTable[2] >>> constantTable[25] | constantTable[2] << (constantTable[25] ^ constantTable[2]) + constantTable[5];
        DynamicCallSites.reversedLongKeyPsi = Long.reverse(-7681382548408497902L);
        DynamicCallSites.maskedIntKeyKappa = (constantTable[26] >>> constantTable[27] | constantTable[26] << -constantTable[27]) & constantTable[2];
        DynamicCallSites.reversedLongKeyChi = Long.reverse(7594827387632224530L);
        DynamicCallSites.reversedLongKeyIota = Long.reverse(-288230376151711744L);
        DynamicCallSites.rotatedIntKeyDelta = constantTable[28] >>> constantTable[29] | constantTable[28] << -constantTable[29];
        DynamicCallSites.reversedLongKeyOmicron = Long.reverse(7594827387632224530L);
        DynamicCallSites.reversedLongKeyHe = Long.reverse(-288230376151711744L);
        DynamicCallSites.maskedIntKeyEpsilon = (constantTable[30] >>> constantTable[31] | constantTable[30] << -constantTable[31]) & constantTable[2];
        DynamicCallSites.maskedIntKeyMu = (constantTable[0] >>> constantTable[32] | constantTable[0] << -constantTable[32]) & constantTable[2];
        DynamicCallSites.reversedIntKeyKappa = Integer.reverse(-2147483648);
        DynamicCallSites.maskedIntKeyOmicron = (constantTable[33] >>> constantTable[34] | constantTable[33] << (constantTable[34] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        DynamicCallSites.maskedIntKeyEta = (constantTable[35] >>> constantTable[36] | constantTable[35] << -constantTable[36]) & constantTable[2];
        DynamicCallSites.maskedIntKeyIota = (constantTable[37] >>> constantTable[38] | constantTable[37] << (constantTable[38] ^ constantTable[2]) + constantTable[5]) & constantTable[2];
        DynamicCallSites.rotatedIntKeyEpsilon = constantTable[39] >>> constantTable[40] | constantTable[39] << (constantTable[40] ^ constantTable[2]) + constantTable[5];
        DynamicCallSites.reversedIntKeyZeta = Integer.reverse(constantTable[6]);
        DynamicCallSites.rotatedIntKeyBeta = constantTable[41] >>> constantTable[42] | constantTable[41] << -constantTable[42];
        DynamicCallSites.rotatedIntKeyAlpha = constantTable[43] >>> constantTable[44] | constantTable[43] << (constantTable[44] ^ constantTable[2]) + constantTable[5];
        DynamicCallSites.reversedLongKeyEta = Long.reverse(7594827387632224530L);
        DynamicCallSites.reversedLongKeyOmega = Long.reverse(-288230376151711744L);
        DynamicCallSites.reversedLongKeyNu = Long.reverse(1711367858400788480L);
        DynamicCallSites.reversedIntKeyMu = Integer.reverse(constantTable[45]);
        DynamicCallSites.rotatedIntKeyKappa = constantTable[2] >>> constantTable[46] | constantTable[2] << -constantTable[46];
        DynamicCallSites.reversedLongKeyUpsilon = Long.reverse(-7681382548408497902L);
        DynamicCallSites.rotatedIntKeyZeta = constantTable[0] >>> constantTable[47] | constantTable[0] << (constantTable[47] ^ constantTable[2]) + constantTable[5];
        DynamicCallSites.reversedIntKeyEta = Integer.reverse(constantTable[0]);
        DynamicCallSites.reversedIntKeyIota = Integer.reverse(constantTable[48]);
        DynamicCallSites.reversedLongKeyLambda = Long.reverse(-7681382548408497902L);
        DynamicCallSites.reversedIntKeyBeta = Integer.reverse(constantTable[49]);
        DynamicCallSites.maskedIntKeyDelta = (constantTable[50] >>> constantTable[51] | constantTable[50] << -constantTable[51]) & constantTable[2];
        DynamicCallSites.reversedIntKeyAlpha = Integer.reverse(constantTable[52]);
        DynamicCallSites.reversedLongKeyTau = Long.reverse(7594827387632224530L);
        DynamicCallSites.reversedLongKeyAlpha = Long.reverse(-288230376151711744L);
        // Both array lengths come from keys assigned above, so these two lines must stay after
        // those assignments. A negative length here would throw NegativeArraySizeException and
        // fail class initialization.
        decodedStrings = new String[reversedIntKeyBeta];
        secondaryStrings = new String[maskedIntKeyDelta];

        // Initialize strings
        initStrings();

        // This must stay the last step: it reads reversedIntKeyAlpha, reversedLongKeyTau and
        // reversedLongKeyAlpha, which are assigned just above. As a static final field,
        // decodedBytes is assigned exactly once, here, and the text is turned into bytes with
        // UTF-8, not the platform default charset.
        decodedBytes = buildSite(reversedIntKeyAlpha, reversedLongKeyTau ^ reversedLongKeyAlpha).getBytes(StandardCharsets.UTF_8);
    }
}
