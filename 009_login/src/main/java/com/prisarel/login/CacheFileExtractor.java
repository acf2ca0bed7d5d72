package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Zips the plugin data folder into a file under a subfolder of it. User messages and log text are
 * kept as encrypted table entries, decrypted on demand through lazily linked call sites.
 */
public class CacheFileExtractor {

    private static final AtomicBoolean cacheBusy;
    private static final String[] decryptedCache;
    private static final String[] stringTable;
    private static long keySeed;

    private static int firstSiteIndex;
    private static long keySeedD;
    private static long keySeedE;
    private static int modeFlagA;
    private static long keySeedG;
    private static int modeFlagB;
    private static long keySeedJ;
    private static int maskK;
    private static int maskL;
    private static long keySeedM;
    private static int maskO;
    private static int maskP;
    private static long keySeedQ;
    private static int maskR;
    private static int reverseMask;
    private static long keyHighB;
    private static int maskU;
    private static long keyHighC;
    private static long keyHighW;
    private static int maskX;
    private static int maskY;
    private static long keySeedZ;
    private static int sizeE;
    private static long keyLowA;
    private static long keyHighA;
    private static int indexHash;
    private static long keyLowC;
    private static long keyLowAj;
    private static int maskAk;
    private static long nameSeedB;
    private static int maskAm;
    private static long keySeedN;
    private static float floatOffset;
    private static float floatScale;
    private static int maskAr;
    private static long timestampA;
    private static long keySeedAt;
    private static int sentinelNeg;
    private static int sentinelFlag;
    private static long keySeedW;
    private static int maskAz;
    private static long keyHighBa;
    private static long keyHighBb;
    private static int maskBd;
    private static long keyLowBe;
    private static long keyLowB;
    private static int maskG;
    private static long keyLowBh;
    private static long keyHighBi;
    private static int includeOtherFiles;
    private static int includeCacheDir;
    private static int stringCount;
    private static int stringSize;
    private static int disabledFlag;

    /**
     * Fills stringTable during class initialization; a() decodes and decrypts the entries later,
     * on demand. Any failure is rethrown unchecked, which fails initialization of the whole class.
     */
    private static void initStringTable() {
        try {
            byte[] seedBs;
            keySeed = -1787721031303668698L;
            long keyLongL = keySeed ^ 0xa5dac425876d1066L;
            // DES/CBC/PKCS5Padding
            Cipher cipher = Cipher.getInstance(new String(new byte[]{
                    (byte) (58 + 10),
                    (byte) (36 + 33),
                    (byte) (30 + 53),
                    (byte) (26 + 21),
                    (byte) (49 + 18),
                    (byte) (41 + 25),
                    (byte) (8 + 59),
                    (byte) (30 + 17),
                    (byte) (9 + 71),
                    (byte) (40 + 35),
                    (byte) (52 + 15),
                    (byte) (35 + 48),
                    (byte) (28 + 25),
                    '\u0050',
                    '\u0061',
                    (byte) (16 + 84),
                    (byte) (94 + 6),
                    (byte) (62 + 43),
                    (byte) (24 + 86),
                    (byte) (61 + 42)
            }, StandardCharsets.UTF_8));
            // DES
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                    '\u0044',
                    '\u0045',
                    (byte) (20 + 63)
            }, StandardCharsets.UTF_8));
            seedBs = new byte[8];
            seedBs[0] = (byte) (keyLongL >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                seedBs[byteIndex] = (byte) (keyLongL << byteIndex * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(seedBs);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            int caseCount = 1;
            int caseIndex = 0;
            while (caseIndex < caseCount) {
                switch (caseIndex) {
                    // Fills all 17 slots, 0 to 16; stringTable has exactly stringSize = 17
                    // entries.
                    case 0: {
                        stringTable[0] = StringDecoder7.C("\u04c0\u04d9\u04e0\u04d5\u04d7\u04f8\u04c8\u04d0\u050f\u050d\u04cc\u04eb\u04cd\u0501\u04d5\u04f7\u04e2\u0507\u04e4\u04e6\u0508\u04d5\u0517\u04ee\u04da\u051f\u04de\u0513\u0524\u04ff\u04fa\u04f8\u0503\u04e3\u04f4\u0527\u0523\u04ee\u04e5\u04ee\u0524\u0532\u0512\u050f\u0504\u04f0\u0514\u052c\u050c\u0539\u052b\u0525\u04f3\u052c\u051b\u052c\u051f\u052c\u050b\u04fb\u0540\u0525\u0542\u0547\u0521\u0524\u0505\u0507\u0525\u051a\u052f\u050b\u0522\u054f\u0533\u0523\u0533\u0529\u0524\u0529\u055a\u0546\u054d\u052c\u0527\u055c\u054e\u0561\u052f\u053c\u0534\u0563\u0531\u053b\u052f\u0523\u0554\u0565\u0529\u056b\u056c\u0524\u0557\u0564\u0571\u0545\u052a\u0538", (byte) 73, '\u0043');
                        stringTable[1] = StringDecoder7.A("\u018b\u0189\u0174\u0143\u014a\u016d\u014e\u0179\u0162\u017c\u016b\u0188\u0176\u0168\u0155\u018e\u016a\u016c\u0155\u0186\u0175\u01a0\u0196\u0192\u0198\u01a4\u0184\u015e\u01a0\u0188\u0199\u015b\u0169\u0164\u0183\u0179\u018e\u01a2\u0199\u0184\u01a0\u01a9\u0174\u01b2\u01a7\u0193\u0178\u0175\u019a\u01b8\u01aa\u0185\u017c\u017a\u017c\u018b\u01ae\u01ae\u018e\u01b4\u01c4\u017d\u0181\u01c9\u01c3\u01a4\u018c\u01b5\u019e\u01bf\u01cb\u01a0\u01a0\u0192\u01a2\u019f\u01ae\u01c7\u01a7\u01ad\u01c4\u01ab\u01b9\u01d8\u01dc\u01ca\u019b\u019f\u01d9\u019d\u01b3\u01d4\u01d4\u01e1\u01d4\u01a5\u01ea\u01d8\u01aa\u01d9\u01bf\u01be\u01ac\u01b1\u01f0\u01f2\u01d4\u01b9", (byte) 73, '\u0041');
                        stringTable[2] = StringDecoder7.F("\u0574\u057d\u0578\u0555\u055f\u0575\u0575\u0565\u0587\u0558\u0567\u0556\u0580\u0557\u0542\u0583\u057c\u054d\u058a\u057f\u0566\u057e\u0595\u0574\u0564\u0586\u0579\u0591\u0565\u058c\u0585\u0577\u058a\u0580\u0590\u0592\u057d\u055f\u0571\u0570\u055c\u0597\u059a\u057f\u0584\u0568\u058b\u058c\u059a\u0569\u05b0\u0591\u05ae\u05a1\u0578\u0579", (byte) 73, '\u0046');
                        stringTable[3] = StringDecoder7.B("\u0162\u0162\u017b\u0145\u0140\u0189\u0191\u0143\u0164\u0186\u0194\u0153\u0164\u0182\u018c\u0177\u018c\u019b\u0196\u0153\u016d\u0159\u0191\u017e\u0171\u01a0\u0177\u0183\u0173\u0175\u0182\u01a3\u0167\u0195\u01ad\u019c\u0177\u017f\u01ab\u0180\u018e\u01ac\u019e\u01b1\u017f\u0187\u01a4\u01b0\u01af\u01ad\u0193\u017b\u018e\u0197\u0184\u0185", (byte) 73, '\u0042');
                        stringTable[4] = ExceptionMessageDecoder.decodeE("\u0570\u057d\u057e\u0582\u0576\u0553\u0585\u0584\u055b\u0585\u0582\u054d", (byte) 73, '\u0045');
                        stringTable[5] = StringDecoder7.B("\u0189\u0161\u0168\u0165\u016b\u0141\u014b\u016c\u0170\u0188\u0180\u0150\u0166\u0163\u0199\u018a\u016a\u0198\u019a\u0172\u0177\u0169\u0176\u016d\u015a\u0184\u01a4\u0165\u0190\u0196\u0183\u0194", (byte) 73, '\u0042');
                        stringTable[6] = StringDecoder7.F("\u053b\u055b\u054a\u053e\u0572\u056b\u056c\u0576\u0543\u0573\u0558\u054d", (byte) 73, '\u0046');
                        stringTable[7] = StringDecoder7.E("\u057e\u053d\u054d\u055f\u0552\u055f\u056d\u0566\u055b\u0571\u055b\u0545\u0543\u056a\u0588\u0588\u057f\u0546\u056c\u0550\u0549\u0591\u0558\u0559", (byte) 73, '\u0045');
                        stringTable[8] = StringDecoder7.B("\u017e\u0153\u0177\u0183\u0169\u014a\u0171\u015e\u0190\u0164\u0168\u0159", (byte) 73, '\u0042');
                        stringTable[9] = StringDecoder7.C("\u04e6\u04ff\u04d5\u04ec\u050c\u050d\u04ff\u050e\u04e3\u0502\u0505\u04d8", (byte) 73, '\u0043');
                        stringTable[10] = StringDecoder7.C("\u04d3\u04d8\u04c1\u04dc\u04c6\u04f8\u050a\u04ca\u04dc\u04dc\u0509\u04d8", (byte) 73, '\u0043');
                        stringTable[11] = StringDecoder7.A("\u0152\u0159\u0154\u016e\u0182\u0170\u017b\u0168\u014c\u0165\u018a\u0159", (byte) 73, '\u0041');
                        stringTable[12] = StringDecoder7.A("\u013c\u0145\u018c\u016a\u015d\u015c\u0183\u016e\u0181\u0193\u014e\u0154\u0169\u0154\u0164\u0170\u0158\u0196\u0152\u017c\u015d\u015f\u017a\u019b\u016e\u0182\u0193\u0170\u0180\u0176\u0161\u0164\u01a2\u0162\u019a\u016b\u017b\u0186\u0187\u017e\u01b1\u0184\u019f\u0188\u016c\u018a\u0173\u01b7\u0189\u018c\u019a\u018e\u01ba\u0187\u0184\u0185", (byte) 73, '\u0041');
                        stringTable[13] = StringDecoder7.D("\u04bb\u04c4\u050b\u04e9\u04dc\u04db\u0502\u04ed\u0500\u0512\u04cc\u050b\u04dd\u04de\u04ce\u0502\u04d9\u04ef\u04ea\u04f1\u04f5\u04fe\u0500\u04e8\u04eb\u04ed\u04f4\u04f9\u04fe\u0524\u0528\u04f3\u051d\u0502\u0520\u04f7\u050a\u04ec\u0505\u050c\u04e8\u04f2\u04e9\u0520\u0533\u0514\u050c\u052d\u0502\u04f2\u0513\u052f\u0518\u053c\u0503\u0504", (byte) 73, '\u0044');
                        stringTable[14] = StringDecoder7.F("\u0539\u0559\u0540\u0562\u0572\u054e\u057f\u0565\u055a\u0574\u057a\u0556\u0555\u054b\u0574\u0576\u058d\u055a\u0548\u055a\u0564\u0573\u0594\u0587\u0553\u056a\u0573\u0555\u0582\u056f\u0552\u057c\u0557\u057a\u0593\u058d\u0561\u058f\u057c\u05a4\u058f\u0566\u0585\u0567\u0564\u0567\u059e\u0586\u0565\u0584\u05b1\u0585\u058b\u057b\u0578\u0579", (byte) 73, '\u0046');
                        stringTable[15] = StringDecoder7.D("\u0505\u0500\u04e6\u04f9\u04d9\u0504\u0509\u04db\u04f2\u050b\u04e2\u0515\u04ea\u04ed\u04d0\u04e3\u04e9\u04d6\u04d2\u04f3\u04d3\u0511\u04f2\u051d\u04f4\u0501\u0504\u04ff\u050f\u04fd\u0516\u04e2\u04ff\u0520\u04f4\u0528\u04e7\u0500\u0525\u0528\u04f0\u0513\u04fb\u04f4\u0513\u0528\u0500\u0505\u0518\u04f0\u0507\u0537\u04f4\u0516\u0503\u0504", (byte) 73, '\u0044');
                        stringTable[16] = StringDecoder7.C("\u0505\u0500\u04e6\u04f9\u04d9\u0504\u0509\u04db\u04f2\u050b\u04df\u04f4\u0504\u0500\u04e7\u0515\u0504\u0514\u04d5\u0506\u0519\u04ee\u04f9\u04ff\u04eb\u04ee\u0518\u050c\u0512\u04d8\u0501\u0523\u04f6\u04f9\u04fd\u04f9\u0523\u0522\u052d\u04f0\u0520\u0501\u0528\u052b\u0523\u050a\u04f4\u04f6\u050e\u0516\u04fb\u04fc\u04f4\u0516\u0503\u0504", (byte) 73, '\u0043');
                        break;
                    }
                    case 1: {
                        stringTable[0] = StringDecoder7.B("\u0141\u015a\u0161\u0156\u0158\u0179\u0149\u0151\u0190\u018e\u014d\u016c\u014e\u0182\u0156\u0178\u0163\u0188\u0165\u0167\u0189\u0156\u0198\u016f\u015b\u01a0\u015f\u0194\u01a5\u0180\u017b\u0179\u0184\u0164\u0175\u01a8\u01a4\u016f\u0166\u016f\u01a5\u01b3\u0193\u0190\u0185\u0171\u0195\u01ad\u018d\u01ba\u01ac\u01a6\u0174\u01ad\u019c\u01ad\u01a0\u01ad\u018c\u017c\u01c1\u01a6\u01c3\u01c8\u01a2\u01a5\u0186\u0188\u01a6\u019b\u01b0\u018c\u01a3\u01d0\u01b4\u01a4\u01b4\u01aa\u01a5\u01aa\u01db\u01c7\u01ce\u01ad\u01a8\u01dd\u01cf\u01e2\u01b0\u01bd\u01b5\u01e4\u01b2\u01bc\u01b0\u01a4\u01c1\u01dc\u01bf\u01cb\u01a8\u01df\u01c7\u01d0\u01dc\u01bd\u01c0\u01b9", (byte) 73, '\u0042');
                        stringTable[1] = StringDecoder7.E("\u057f\u057d\u0568\u0537\u053e\u0561\u0542\u056d\u0556\u0570\u055f\u057c\u056a\u055c\u0549\u0582\u055e\u0560\u0549\u057a\u0569\u0594\u058a\u0586\u058c\u0598\u0578\u0552\u0594\u057c\u058d\u054f\u055d\u0558\u0577\u056d\u0582\u0596\u058d\u0578\u0594\u059d\u0568\u05a6\u059b\u0587\u056c\u0569\u058e\u05ac\u059e\u0579\u0570\u056e\u0570\u057f\u05a2\u05a2\u0582\u05a8\u05b8\u0571\u0575\u05bd\u05b7\u0598\u0580\u05a9\u0592\u05b3\u05bf\u0594\u0594\u0586\u0596\u0593\u05a2\u05bb\u059b\u05a1\u05b8\u059f\u05ad\u05cc\u05d0\u05be\u058f\u0593\u05cd\u0591\u05a7\u05c8\u05c8\u05d5\u05c8\u0599\u05d8\u05d9\u05a9\u05db\u05d5\u05a2\u059f\u05e4\u05b3\u05bd\u05c8\u05ad", (byte) 73, '\u0045');
                        stringTable[2] = StringDecoder7.E("\u0574\u057d\u0578\u0555\u055f\u0575\u0575\u0565\u0587\u0558\u0567\u0556\u0580\u0557\u0542\u0583\u057c\u054d\u058a\u057f\u0566\u057e\u0595\u0574\u0564\u0586\u0579\u0591\u0565\u058c\u0585\u0577\u058a\u0580\u0590\u0592\u057d\u055f\u0571\u0570\u055c\u0597\u059b\u055b\u0588\u059b\u0564\u059b\u056d\u0580\u0586\u05a4\u0586\u058b\u0578\u0579", (byte) 73, '\u0045');
                        stringTable[3] = StringDecoder7.E("\u0556\u0556\u056f\u0539\u0534\u057d\u0585\u0537\u0558\u057a\u0588\u0547\u0558\u0576\u0580\u056b\u0580\u058f\u058a\u0547\u0561\u054d\u0585\u0572\u0565\u0594\u056b\u0577\u0567\u0569\u0576\u0597\u055b\u0589\u05a1\u0590\u056b\u0573\u059f\u0574\u0582\u05a0\u0592\u0564\u0581\u059f\u057f\u056d\u0578\u05ac\u0590\u0585\u05b0\u05b1\u0578\u0579", (byte) 73, '\u0045');
                        stringTable[4] = StringDecoder7.A("\u0162\u015b\u017b\u015f\u014d\u0158\u0180\u0189\u0163\u0186\u0174\u014f\u0194\u018c\u0151\u0198\u016e\u0193\u015a\u019c\u0179\u0167\u0164\u0165", (byte) 73, '\u0041');
                        stringTable[5] = StringDecoder7.F("\u057d\u0555\u055c\u0559\u055f\u0535\u053f\u0560\u0564\u057c\u0574\u0544\u055a\u0557\u058d\u057e\u055e\u058c\u058e\u0566\u056b\u055c\u0564\u056a\u054d\u0596\u0552\u058c\u0552\u0571\u055a\u058c", (byte) 73, '\u0046');
                        stringTable[6] = StringDecoder7.F("\u0572\u0575\u0581\u0569\u0553\u0541\u0581\u0565\u0554\u0584\u0546\u0555\u058b\u057f\u0560\u0581\u056a\u0563\u057c\u057d\u058b\u056b\u0558\u0559", (byte) 73, '\u0046');
                        stringTable[7] = StringDecoder7.C("\u0509\u04c8\u04d8\u04ea\u04dd\u04ea\u04f8\u04f1\u04e6\u04fc\u04e6\u04dc\u04e1\u050c\u04e0\u050f\u04e6\u04e6\u0505\u04f4\u04ea\u050c\u04e3\u04e4", (byte) 73, '\u0043');
                        stringTable[8] = StringDecoder7.C("\u0500\u04f8\u04d4\u04c6\u04e1\u04c7\u04cc\u0504\u050e\u04c8\u04e3\u04d8", (byte) 73, '\u0043');
                        stringTable[9] = StringDecoder7.D("\u04c0\u04ca\u0504\u04cb\u0507\u04e3\u04ec\u0510\u04ea\u0507\u0501\u04d8", (byte) 73, '\u0044');
                        stringTable[10] = StringDecoder7.D("\u04d3\u04f5\u04de\u04c7\u0504\u04db\u0507\u04fe\u04e3\u04cf\u04de\u04d4\u04ed\u04ea\u04d3\u0506\u04d7\u0505\u0503\u0512\u04f5\u050c\u04e3\u04e4", (byte) 73, '\u0044');
                        stringTable[11] = StringDecoder7.C("\u04e3\u0505\u0507\u04d6\u0506\u04e3\u04e1\u050d\u04fb\u0509\u04e4\u04e8\u04e9\u0517\u04e4\u04e3\u04d3\u050c\u04e5\u04e9\u050d\u051c\u04e3\u04e4", (byte) 73, '\u0043');
                        stringTable[12] = StringDecoder7.B("\u013c\u0145\u018c\u016a\u015d\u015c\u0183\u016e\u0181\u0193\u014e\u0154\u0169\u0154\u0164\u0170\u0158\u0196\u0152\u017c\u015d\u015f\u017a\u019b\u016e\u0182\u0193\u0170\u0180\u0176\u0161\u0164\u01a2\u0162\u019a\u016b\u017b\u0186\u0187\u017e\u01b1\u0184\u01a1\u0188\u0171\u01b5\u0172\u018f\u01a3\u018c\u01b1\u0198\u01b7\u01bd\u0184\u0185", (byte) 73, '\u0042');
                        stringTable[13] = StringDecoder7.F("\u0530\u0539\u0580\u055e\u0551\u0550\u0577\u0562\u0575\u0587\u0541\u0580\u0552\u0553\u0543\u0577\u054e\u0564\u055f\u0566\u056a\u0573\u0575\u055d\u0560\u0562\u0569\u056e\u0573\u0599\u059d\u0568\u0592\u0577\u0595\u056c\u057f\u0561\u057a\u0581\u055d\u0567\u055a\u059d\u057b\u05a6\u0562\u057c\u0596\u058d\u0562\u05a2\u057e\u058b\u0578\u0579", (byte) 73, '\u0046');
                        stringTable[14] = StringDecoder7.D("\u04c4\u04e4\u04cb\u04ed\u04fd\u04d9\u050a\u04f0\u04e5\u04ff\u0505\u04e1\u04e0\u04d6\u04ff\u0501\u0518\u04e5\u04d3\u04e5\u04ef\u04fe\u051f\u0512\u04de\u04f5\u04fe\u04e0\u050d\u04fa\u04dd\u0507\u04e2\u0505\u051e\u0518\u04ec\u051a\u0507\u052f\u051a\u04f1\u0510\u0527\u0511\u0526\u052d\u0503\u0512\u0513\u050b\u050b\u0531\u052c\u0503\u0504", (byte) 73, '\u0044');
                        stringTable[15] = StringDecoder7.D("\u0505\u0500\u04e6\u04f9\u04d9\u0504\u0509\u04db\u04f2\u050b\u04e2\u0515\u04ea\u04ed\u04d0\u04e3\u04e9\u04d6\u04d2\u04f3\u04d3\u0511\u04f2\u051d\u04f4\u0501\u0504\u04ff\u050f\u04fd\u0516\u04e2\u04ff\u0520\u04f4\u0528\u04e7\u0500\u0525\u0528\u04f0\u0513\u04fc\u052f\u0524\u0504\u04ff\u04ea\u0517\u0513\u0509\u0538\u052f\u052c\u0503\u0504", (byte) 73, '\u0044');
                        stringTable[16] = StringDecoder7.E("\u057a\u0575\u055b\u056e\u054e\u0579\u057e\u0550\u0567\u0580\u0554\u0569\u0579\u0575\u055c\u058a\u0579\u0589\u054a\u057b\u058e\u0563\u056e\u0574\u0560\u0563\u058d\u0581\u0587\u054d\u0576\u0598\u056b\u056e\u0572\u056e\u0598\u0597\u05a2\u0565\u0595\u0576\u059d\u057b\u0588\u0566\u0594\u056b\u05aa\u056f\u058f\u058f\u0571\u05b1\u0578\u0579", (byte) 73, '\u0045');
                        break;
                    }
                    case 2: {
                        stringTable[0] = StringDecoder7.D("\u04d9\u04d9\u04c7\u04c4\u04cc\u04db\u04c6\u050e\u04d9\u04cb\u04f3\u04d8", (byte) 73, '\u0044');
                        break;
                    }
                    case 4: {
                        stringTable[0] = StringDecoder7.A("\u0178\u0143\u0161\u0147\u018c\u015a\u0146\u0189\u0185\u0163\u0185\u0167\u0163\u0183\u0184\u0196\u0159\u018e\u016b\u0171\u0175\u017a\u018c\u019b\u01a1\u016d\u0195\u0172\u0174\u0161\u0184\u017d", (byte) 73, '\u0041');
                    }
                }
                ++caseIndex;
            }
        }
        catch (Throwable thrown) {
            throw CacheFileExtractor.rethrowUnchecked(thrown);
        }
    }

    /**
     * Returns the written archive. It returns null when another extraction is running, when the
     * data folder has nothing to zip, or when a step fails. player may be null, in which case no
     * messages are sent. authme only selects which of two message sets is used.
     */
    public static File extractCache(LoginPlugin plugin, @Nullable CommandSender2 player, boolean authme) {
        File cacheFile;
        // getAndSet lets only one extraction run at a time. A caller that finds the flag already
        // set gets the busy message and null, and leaves the flag alone. The running extraction's
        // finally is therefore the only place the flag is cleared.
        if (cacheBusy.getAndSet(true)) {
            if (player != null) {
                // The first argument of each linked string call selects the table entry and the
                // second feeds the decryption key. Changing either one yields a different or
                // undecryptable string.
                LocalizedMessages.sendFormatted(player, authme ? CacheFileExtractor.linkedString0(firstSiteIndex, keySeedD ^ keySeedE) : CacheFileExtractor.linkedString1(modeFlagA, keySeedG), new Object[0]);
            }
            return null;
        }
        if (player != null) {
            // maskL is -1 (all ones rotated), so maskK & maskL equals maskK.
            LocalizedMessages.sendFormatted(player, authme ? CacheFileExtractor.linkedString2(modeFlagB, keySeedJ) : CacheFileExtractor.linkedString3(maskK & maskL, keySeedM), new Object[0]);
        }
        block7: try {
            LocalizedTimeFormatter time = new LocalizedTimeFormatter();
            File cacheDir = new File(plugin.getDataFolder(), CacheFileExtractor.linkedString4(maskO & maskP, keySeedQ));
            // exists() is checked first because mkdirs() returns false for a directory that is
            // already there. Without it, an existing folder would be reported as a failure.
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                throw new IOException(CacheFileExtractor.linkedString5(maskR & reverseMask, keyHighB) + cacheDir + CacheFileExtractor.linkedString6(maskU, keyHighC ^ keyHighW));
            }
            // The base name comes from a format string filled with the localized hour, year and
            // month patterns, followed by the day and time patterns. It is used both in the
            // preferred file and as the name handed to nextAvailableFile.
            String output = new StringBuilder().append(String.format(CacheFileExtractor.linkedString7(maskX & maskY, keySeedZ), time.getHourPattern(), time.getYearPattern(), time.getMonthPattern())).append(CacheFileExtractor.linkedString9(sizeE, keyLowA ^ keyHighA)).append(time.getDayPattern()).append(CacheFileExtractor.linkedString8(indexHash, keyLowC ^ keyLowAj)).append(time.getTimePattern()).toString();
            cacheFile = FileHelper.nextAvailableFile(new File(cacheDir, output + CacheFileExtractor.linkedString10(maskAk, nameSeedB)), output + CacheFileExtractor.linkedString11(maskAm, keySeedN));
            // everything in the data folder except the cache folder itself
            List<File> toZip = Arrays.stream(Objects.requireNonNull(plugin.getDataFolder().listFiles())).filter(f -> !f.equals(cacheDir) ? (includeOtherFiles & 1) != 0 : (includeCacheDir & 1) != 0).collect(Collectors.toList());
            // With nothing to zip, no archive is written and null is returned. The break leaves
            // the try normally, so the success message is skipped and the catch is not entered.
            if (toZip.isEmpty()) {
                cacheFile = null;
                break block7;
            }
            ZipCompressUtils.zipFiles(toZip, cacheFile);
            if (player != null) {
                LocalizedMessages.sendProgress(player, ActionType.SUCCESS, floatOffset, floatScale);
                LocalizedMessages.sendFormatted(player, authme ? CacheFileExtractor.linkedString12(maskAr, timestampA ^ keySeedAt) : CacheFileExtractor.linkedString13(sentinelNeg & sentinelFlag, keySeedW), new Object[0]);
            }
        }
        catch (Exception e) {
            ErrorLogger.logError(CacheFileExtractor.linkedString14(maskAz, keyHighBa ^ keyHighBb), e, new Object[0]);
            if (player != null) {
                LocalizedMessages.sendFormatted(player, authme ? CacheFileExtractor.linkedString15(maskBd, keyLowBe ^ keyLowB) : CacheFileExtractor.linkedString16(maskG, keyLowBh ^ keyHighBi), new Object[0]);
            }
            cacheFile = null;
        }
        finally {
            // This runs on success, on the empty-folder break, on a caught exception and on an
            // Error that escapes. A failed run never leaves later calls locked out.
            cacheBusy.set(false);
        }
        return cacheFile;
    }

    /**
     * Returns stringTable[symbolIndex] decrypted with a DES key derived from symbolMask. An index
     * outside 0 to 16 throws ArrayIndexOutOfBoundsException.
     */
    private static String a(int symbolIndex, long symbolMask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        byte[] seedBs;
        Cipher cipher;
        SecretKeyFactory keyFactory;
        // The key depends only on symbolMask, so each call site must pass the mask its entry was
        // encrypted with. A different mask makes doFinal throw BadPaddingException or return
        // unreadable text.
        long keyLongW = symbolMask ^ 5L ^ 0xa5dac425876d1066L;
        // Each entry is decrypted once and cached. A later call with the same index returns the
        // cached text whatever mask it passes.
        if (decryptedCache[symbolIndex] == null) {
            try {
                // DES/CBC/PKCS5Padding
                cipher = Cipher.getInstance(new String(new byte[]{
                        (byte) (30 + 38),
                        (byte) (37 + 32),
                        (byte) (59 + 24),
                        (byte) (12 + 35),
                        (byte) (61 + 6),
                        (byte) (35 + 31),
                        (byte) (25 + 42),
                        (byte) (37 + 10),
                        '\u0050',
                        (byte) (9 + 66),
                        (byte) (21 + 46),
                        (byte) (40 + 43),
                        (byte) (37 + 16),
                        (byte) (41 + 39),
                        (byte) (18 + 79),
                        (byte) (57 + 43),
                        '\u0064',
                        (byte) (79 + 26),
                        (byte) (94 + 16),
                        (byte) (66 + 37)
                }, StandardCharsets.UTF_8));
                // DES
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                        (byte) (58 + 10),
                        (byte) (67 + 2),
                        '\u0053'
                }, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // Reached only when the platform offers no matching cipher or key factory. It is
                // unchecked, so callers do not have to handle it.
                throw new RuntimeException(StringDecoder7.A("\u0102\u010f\u010e\u00d1\u0111\u010d\u0108\u0111\u011c\u010b\u00d8\u0116\u011a\u0113\u0116\u011c\u00de\u0477\u0463\u0446\u0459\u046f\u0458\u0477\u0474\u045b\u047b\u046c", (byte) 16, '\u0041'));
            }
            seedBs = new byte[8];
            // Splits the long into 8 big-endian key bytes: shifting left by 8 * i and then
            // unsigned right by 56 isolates byte i. For 0x0102030405060708L the bytes are 1, 2, 3,
            // 4, 5, 6, 7, 8.
            seedBs[0] = (byte) (keyLongW >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                seedBs[byteIndex] = (byte) (keyLongW << byteIndex * 8 >>> 56);
            }
            // DESKeySpec takes the first 8 bytes as the key, and DES ignores the low parity bit of
            // each byte.
            DESKeySpec keySpec = new DESKeySpec(seedBs);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // Entries are Base64 text. The decoded bytes must be a whole number of 8-byte DES
            // blocks, or doFinal throws IllegalBlockSizeException.
            CacheFileExtractor.decryptedCache[symbolIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(stringTable[symbolIndex])), StandardCharsets.UTF_8);
        }
        return decryptedCache[symbolIndex];
    }

    // Bootstrap for the string call sites: binds each site to the decrypting method "a".
    private static Object c(MethodHandles.Lookup lookup, String str, MethodType methodType) {
        try {
            // asType adapts the handle of a to the requested site type. Linkage.site then requires
            // the target type to equal that type exactly, because the linked methods call it with
            // invokeExact.
            return new MutableCallSite(lookup.findStatic(CacheFileExtractor.class, new String(new byte[]{'\u0061'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u050f\u0531\u0533\u0513\u0537\u0556\u054e\u0564\u0550\u051f\u055d\u0553\u0561\u055b\u0524\u0549\u056b\u056a\u0562\u0568\u0562\u0537", (byte) 102, '\u0044'), CacheFileExtractor.class.getClassLoader())).asType(methodType));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u01ae\u01bb\u01ba\u017d\u01bd\u01b9\u01b4\u01bd\u01c8\u01b7\u0184\u01c2\u01c6\u01bf\u01c2\u01c8\u018a\u0523\u050f\u04f2\u0505\u051b\u0504\u0523\u0520\u0507\u0527\u0518\u01a1", (byte) 102, '\u0041') + str + StringDecoder7.E("\u055c", (byte) 102, '\u0045') + methodType.toString(), e);
        }
    }

    /**
     * Throws any Throwable without declaring it: the cast to T is erased, so checked exceptions
     * pass through unchanged. The RuntimeException return type only lets callers write "throw" so
     * the path ends; nothing is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Each linkedStringN owns one slot in Linkage.cells and links it on first use. Slot 1 holds
     * the bootstrap handle, so linkedString0 uses slot 0 and linkedStringN for N of 1 or more uses
     * slot N + 1.
     */
    private static String linkedString0(int i1, long l1) {
        Linkage site = Linkage.cells.get(0);
        if (site == null) {
            try {
                // The name argument reaches c as str, where it appears only in the failure
                // message.
                site = Linkage.keep(0, Linkage.site(CacheFileExtractor.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", CacheFileExtractor.stringSiteType()), null);
            }
            catch (LinkageError error) {
                // A linkage failure is stored in the slot as well, so every later call rethrows
                // the same error instead of retrying.
                site = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call to match (int, long)String exactly; the primitive
            // arguments and the String cast supply that type. Throwables from the target,
            // including checked exceptions from a(), pass through Linkage.pass undeclared.
            return (String)((CallSite)site.get()).getTarget().invokeExact(i1, l1);
        }
        catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Resolves c once and caches the handle in slot 1. A reflective failure is converted to the
     * matching LinkageError and cached like any other.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage site = Linkage.cells.get(1);
        if (site == null) {
            try {
                site = Linkage.keep(1, MethodHandles.lookup().findStatic(CacheFileExtractor.class, "c", CacheFileExtractor.bootstrapType()), null);
            }
            catch (ReflectiveOperationException err) {
                site = Linkage.keep(1, null, Linkage.failure(err));
            }
            catch (LinkageError error) {
                site = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle)site.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameterTypes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String linkedString1(int i1, long l1) {
        Linkage site = Linkage.cells.get(2);
        if (site == null) {
            try {
                site = Linkage.keep(2, Linkage.site(CacheFileExtractor.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", CacheFileExtractor.stringSiteType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(i1, l1);
        }
        catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String linkedString2(int i1, long l1) {
        Linkage site = Linkage.cells.get(3);
        if (site == null) {
            try {
                site = Linkage.keep(3, Linkage.site(CacheFileExtractor.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", CacheFileExtractor.stringSiteType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(i1, l1);
        }
        catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String linkedString3(int i1, long l1) {
        Linkage site = Linkage.cells.get(4);
        if (site == null) {
            try {
                site = Linkage.keep(4, Linkage.site(CacheFileExtractor.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", CacheFileExtractor.stringSiteType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(i1, l1);
        }
        catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String linkedString4(int i1, long l1) {
        Linkage site = Linkage.cells.get(5);
        if (site == null) {
            try {
                site = Linkage.keep(5, Linkage.site(CacheFileExtractor.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", CacheFileExtractor.stringSiteType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(i1, l1);
        }
        catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String linkedString5(int i1, long l1) {
        Linkage site = Linkage.cells.get(6);
        if (site == null) {
            try {
                site = Linkage.keep(6, Linkage.site(CacheFileExtractor.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", CacheFileExtractor.stringSiteType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(i1, l1);
        }
        catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String linkedString6(int i1, long l1) {
        Linkage site = Linkage.cells.get(7);
        if (site == null) {
            try {
                site = Linkage.keep(7, Linkage.site(CacheFileExtractor.bootstrapHandle(), MethodHandles.lookup(), "\u3e92", CacheFileExtractor.stringSiteType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(i1, l1);
        }
        catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String linkedString7(int i1, long l1) {
        Linkage site = Linkage.cells.get(8);
        if (site == null) {
            try {
                site = Linkage.keep(8, Linkage.site(CacheFileExtractor.bootstrapHandle(), MethodHandles.lookup(), "\u3e95", CacheFileExtractor.stringSiteType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(i1, l1);
        }
        catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String linkedString8(int i1, long l1) {
        Linkage site = Linkage.cells.get(9);
        if (site == null) {
            try {
                site = Linkage.keep(9, Linkage.site(CacheFileExtractor.bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", CacheFileExtractor.stringSiteType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(i1, l1);
        }
        catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String linkedString9(int i1, long l1) {
        Linkage site = Linkage.cells.get(10);
        if (site == null) {
            try {
                site = Linkage.keep(10, Linkage.site(CacheFileExtractor.bootstrapHandle(), MethodHandles.lookup(), "\u3e98", CacheFileExtractor.stringSiteType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(i1, l1);
        }
        catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String linkedString10(int i1, long l1) {
        Linkage site = Linkage.cells.get(11);
        if (site == null) {
            try {
                site = Linkage.keep(11, Linkage.site(CacheFileExtractor.bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", CacheFileExtractor.stringSiteType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(i1, l1);
        }
        catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String linkedString11(int i1, long l1) {
        Linkage site = Linkage.cells.get(12);
        if (site == null) {
            try {
                site = Linkage.keep(12, Linkage.site(CacheFileExtractor.bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", CacheFileExtractor.stringSiteType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(i1, l1);
        }
        catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String linkedString12(int i1, long l1) {
        Linkage site = Linkage.cells.get(13);
        if (site == null) {
            try {
                site = Linkage.keep(13, Linkage.site(CacheFileExtractor.bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", CacheFileExtractor.stringSiteType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(i1, l1);
        }
        catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String linkedString13(int i1, long l1) {
        Linkage site = Linkage.cells.get(14);
        if (site == null) {
            try {
                site = Linkage.keep(14, Linkage.site(CacheFileExtractor.bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", CacheFileExtractor.stringSiteType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(i1, l1);
        }
        catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String linkedString14(int i1, long l1) {
        Linkage site = Linkage.cells.get(15);
        if (site == null) {
            try {
                site = Linkage.keep(15, Linkage.site(CacheFileExtractor.bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", CacheFileExtractor.stringSiteType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(i1, l1);
        }
        catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String linkedString15(int i1, long l1) {
        Linkage site = Linkage.cells.get(16);
        if (site == null) {
            try {
                site = Linkage.keep(16, Linkage.site(CacheFileExtractor.bootstrapHandle(), MethodHandles.lookup(), "\u3ead", CacheFileExtractor.stringSiteType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(i1, l1);
        }
        catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String linkedString16(int i1, long l1) {
        Linkage site = Linkage.cells.get(17);
        if (site == null) {
            try {
                site = Linkage.keep(17, Linkage.site(CacheFileExtractor.bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", CacheFileExtractor.stringSiteType()), null);
            }
            catch (LinkageError error) {
                site = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String)((CallSite)site.get()).getTarget().invokeExact(i1, l1);
        }
        catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Holds one immutable value or error for each linked slot.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * Publishes a slot once. compareAndSet only succeeds on an empty slot, and the slot is
         * read back afterwards, so threads racing to link the same slot all use whichever value
         * was stored first.
         */
        static Linkage keep(int n, Object object, LinkageError linkageError) {
            Linkage.cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return Linkage.cells.get(n);
        }

        /**
         * Rethrows a cached linkage error instead of returning a value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls a bootstrap method with (lookup, name, type) and checks that the result is a
         * CallSite whose target type equals arguments[2]. Errors pass through; any other Throwable
         * becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself.
            error.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static {
            // 18 slots: 17 string sites plus the bootstrap handle in slot 1.
            cells = new AtomicReferenceArray(18);
        }
    }

    static {
        firstSiteIndex = Integer.reverse(0);
        keySeedD = Long.reverse(7222196937485520103L);
        keySeedE = Long.reverse(-6917529027641081856L);
        modeFlagA = 8192 >>> 237 | 8192 << -237;
        keySeedG = Long.reverse(-4307018108582949657L);
        modeFlagB = Integer.reverse(1073741824);
        keySeedJ = Long.reverse(-4307018108582949657L);
        maskK = (12288 >>> 140 | 12288 << ~140 + 1) & ~0;
        maskL = -1 >>> 81 | -1 << -81;
        keySeedM = Long.reverse(-4307018108582949657L);
        maskO = 4 >>> 192 | 4 << ~192 + 1;
        maskP = (-1 >>> 232 | -1 << -232) & ~0;
        keySeedQ = Long.reverse(-4307018108582949657L);
        maskR = Integer.reverse(-1610612736);
        // Integer.reverse(-1) is -1, so maskR & reverseMask equals maskR.
        reverseMask = Integer.reverse(-1);
        keyHighB = Long.reverse(-4307018108582949657L);
        maskU = Integer.reverse(1610612736);
        keyHighC = Long.reverse(7222196937485520103L);
        keyHighW = Long.reverse(-6917529027641081856L);
        maskX = 7 >>> 96 | 7 << ~96 + 1;
        // Rotating all ones gives -1, so maskX & maskY equals maskX.
        maskY = -1 >>> 182 | -1 << ~182 + 1;
        keySeedZ = Long.reverse(-4307018108582949657L);
        sizeE = 4194304 >>> 147 | 4194304 << ~147 + 1;
        keyLowA = Long.reverse(7222196937485520103L);
        keyHighA = Long.reverse(-6917529027641081856L);
        indexHash = Integer.reverse(-1879048192);
        keyLowC = Long.reverse(7222196937485520103L);
        keyLowAj = Long.reverse(-6917529027641081856L);
        maskAk = Integer.reverse(1342177280);
        nameSeedB = Long.reverse(-4307018108582949657L);
        maskAm = (5632 >>> 137 | 5632 << -137) & ~0;
        keySeedN = Long.reverse(-4307018108582949657L);
        floatOffset = Float.intBitsToFloat(Integer.reverse(3714));
        floatScale = Float.intBitsToFloat((4112 >>> 78 | 4112 << -78) & ~0);
        maskAr = Integer.reverse(805306368);
        timestampA = Long.reverse(7222196937485520103L);
        keySeedAt = Long.reverse(-6917529027641081856L);
        sentinelNeg = Integer.reverse(-1342177280);
        // Integer.reverse(-1) is -1, so sentinelNeg & sentinelFlag equals sentinelNeg.
        sentinelFlag = Integer.reverse(-1);
        keySeedW = Long.reverse(-4307018108582949657L);
        maskAz = 1835008 >>> 241 | 1835008 << -241;
        keyHighBa = Long.reverse(7222196937485520103L);
        keyHighBb = Long.reverse(-6917529027641081856L);
        maskBd = 1920 >>> 199 | 1920 << ~199 + 1;
        keyLowBe = Long.reverse(7222196937485520103L);
        keyLowB = Long.reverse(-6917529027641081856L);
        maskG = (8192 >>> 105 | 8192 << -105) & ~0;
        keyLowBh = Long.reverse(7222196937485520103L);
        keyHighBi = Long.reverse(-6917529027641081856L);
        // 16384 is 2^14, and a rotation by 142 is a rotation by 142 mod 32 = 14, which gives 1.
        // Bit 0 is therefore set, so every data-folder entry other than the cache folder is
        // zipped.
        includeOtherFiles = (16384 >>> 142 | 16384 << ~142 + 1) & ~0;
        // Zero stays zero under any rotation, so the filter's cache-folder branch is always false
        // and the cache folder never goes into its own archive.
        includeCacheDir = 0 >>> 131 | 0 << ~131 + 1;
        // 136 rotated right by 131 mod 32 = 3 gives 17, the number of slots initStringTable fills.
        // decryptedCache must be at least as long as stringTable, because a() indexes both with
        // the same symbolIndex.
        stringCount = (136 >>> 131 | 136 << -131) & ~0;
        // 0x88000000 bit-reversed is 0x11 = 17, the same length as decryptedCache.
        stringSize = Integer.reverse(-2013265920);
        disabledFlag = (0 >>> 23 | 0 << ~23 + 1) & ~0;
        // disabledFlag is zero (0 rotated by any amount), so the flag starts false and the first
        // extractCache call is not turned away.
        cacheBusy = new AtomicBoolean(disabledFlag != 0);
        // Both arrays must exist before initStringTable runs, because it writes into stringTable
        // and a() reads both.
        decryptedCache = new String[stringCount];
        stringTable = new String[stringSize];
        CacheFileExtractor.initStringTable();
    }
}
