package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class TitleMessage {

    private static int titleDefaultIndex;
    private static int defaultFadeOut;
    private static long subtitlePathKey;
    private static int fadeInLabelIndex;
    private static int fadeOutLabelIndex;
    private static int shownFlag;
    private static long subtitlePathMask;
    private static int titleCheckIndexMask;
    private static long subtitleLabelMask;
    private static int stayCheckIndex;
    private static long titleDefaultKey;
    private static int titlePlaceholderIndex;
    private static long fadeInPathKey;
    private static long titlePathMask;
    private static long fadeInPathMask;
    private static long titlePlaceholderKey;
    private static int fadeInCheckIndexMask;
    private static long closingLabelMask;
    private static int stayPathIndex;
    private static long titleLabelMask;
    private static long subtitlePlaceholderMask;
    private static long stayPathKey;
    private String title, subtitle;
    private int stay = defaultStay;
    private int fadeIn = defaultFadeIn;
    private int fadeOut;
    private static long subtitleCheckMask;
    private static long titlePathKey;
    private static int stayPathIndexMask;
    private static int subtitlePlaceholderIndex;
    private static int subtitleCheckIndex;
    private static long titleCheckKey;
    private static String[] decodedStrings;
    private static long subtitlePlaceholderKey;
    private static long cipherKey;
    private static String[] encodedStrings;
    private static int defaultStay;
    private static int fadeInCheckIndex;
    private static long titleDefaultMask;
    private static int fadeOutPathIndex;
    private static int hiddenFlag;
    private static long fadeOutCheckMask;
    private static int titleCheckIndex;
    private static int defaultFadeIn = Integer.reverse(0);
    private static int subtitleLabelIndex;
    private static int fadeInPathIndex;
    private static int decodedStringsSize;
    private static int subtitleDefaultIndex;
    private static int closingLabelIndex;
    private static int titleLabelIndex;
    private static long subtitleDefaultKey;
    private static long subtitleDefaultMask;
    private static long fadeInLabelKey;
    private static long fadeOutLabelKey;
    private static long stayCheckKey;
    private static int titlePathIndex;
    private static long titleLabelKey;
    private static int subtitlePathIndex;
    private static long fadeOutLabelMask;
    private static int fadeOutCheckIndex;
    private static long subtitleCheckKey;
    private static long subtitleLabelKey;
    private static long stayCheckMask;
    private static long stayLabelKey;
    private static long fadeOutCheckKey;
    private static long fadeInCheckKey;
    private static int encodedStringsSize;
    private static int fadeOutPathIndexMask;
    private static long fadeOutPathKey;
    private static long fadeInLabelMask;
    private static long closingLabelKey;
    private static int stayLabelIndex;

    // Index and key constants handed to the string decoding call sites.
    static {
        defaultStay = 960 >>> 165 | 960 << ~165 + 1;
        defaultFadeOut = (24576 >>> 140 | 24576 << ~140 + 1) & ~0;
        titlePlaceholderIndex = 0 >>> 24 | 0 << ~24 + 1;
        titlePlaceholderKey = Long.reverse(7338280382144689472L);
        subtitlePlaceholderIndex = Integer.reverse(Integer.MIN_VALUE);
        subtitlePlaceholderKey = Long.reverse(3158939927944869184L);
        subtitlePlaceholderMask = Long.reverse(5620492334958379008L);
        shownFlag = Integer.reverse(Integer.MIN_VALUE);
        hiddenFlag = Integer.reverse(0);
        titleCheckIndex = Integer.reverse(1073741824);
        titleCheckIndexMask = -1 >>> 17 | -1 << ~17 + 1;
        titleCheckKey = Long.reverse(7338280382144689472L);
        subtitleCheckIndex = 50331648 >>> 120 | 50331648 << -120;
        subtitleCheckKey = Long.reverse(3158939927944869184L);
        subtitleCheckMask = Long.reverse(5620492334958379008L);
        titlePathIndex = (2097152 >>> 51 | 2097152 << ~51 + 1) & ~0;
        titlePathKey = Long.reverse(3158939927944869184L);
        titlePathMask = Long.reverse(5620492334958379008L);
        titleDefaultIndex = Integer.reverse(-1610612736);
        titleDefaultKey = Long.reverse(3158939927944869184L);
        titleDefaultMask = Long.reverse(5620492334958379008L);
        subtitlePathIndex = (24 >>> 194 | 24 << ~194 + 1) & ~0;
        subtitlePathKey = Long.reverse(3158939927944869184L);
        subtitlePathMask = Long.reverse(5620492334958379008L);
        subtitleDefaultIndex = (117440512 >>> 120 | 117440512 << -120) & ~0;
        subtitleDefaultKey = Long.reverse(3158939927944869184L);
        subtitleDefaultMask = Long.reverse(5620492334958379008L);
        fadeInCheckIndex = Integer.reverse(268435456);
        fadeInCheckIndexMask = -1 >>> 45 | -1 << -45;
        fadeInCheckKey = Long.reverse(7338280382144689472L);
        fadeInPathIndex = Integer.reverse(-1879048192);
        fadeInPathKey = Long.reverse(3158939927944869184L);
        fadeInPathMask = Long.reverse(5620492334958379008L);
        stayCheckIndex = 5242880 >>> 211 | 5242880 << -211;
        stayCheckKey = Long.reverse(3158939927944869184L);
        stayCheckMask = Long.reverse(5620492334958379008L);
        stayPathIndex = Integer.reverse(-805306368);
        stayPathIndexMask = Integer.reverse(-1);
        stayPathKey = Long.reverse(7338280382144689472L);
        fadeOutCheckIndex = 1536 >>> 231 | 1536 << -231;
        fadeOutCheckKey = Long.reverse(3158939927944869184L);
        fadeOutCheckMask = Long.reverse(5620492334958379008L);
        fadeOutPathIndex = 52 >>> 2 | 52 << -2;
        fadeOutPathIndexMask = -1 >>> 50 | -1 << -50;
        fadeOutPathKey = Long.reverse(7338280382144689472L);
        titleLabelIndex = Integer.reverse(1879048192);
        titleLabelKey = Long.reverse(3158939927944869184L);
        titleLabelMask = Long.reverse(5620492334958379008L);
        subtitleLabelIndex = 251658240 >>> 24 | 251658240 << -24;
        subtitleLabelKey = Long.reverse(3158939927944869184L);
        subtitleLabelMask = Long.reverse(5620492334958379008L);
        fadeInLabelIndex = 2097152 >>> 49 | 2097152 << -49;
        fadeInLabelKey = Long.reverse(3158939927944869184L);
        fadeInLabelMask = Long.reverse(5620492334958379008L);
        stayLabelIndex = (557056 >>> 207 | 557056 << ~207 + 1) & ~0;
        stayLabelKey = Long.reverse(7338280382144689472L);
        fadeOutLabelIndex = Integer.reverse(1207959552);
        fadeOutLabelKey = Long.reverse(3158939927944869184L);
        fadeOutLabelMask = Long.reverse(5620492334958379008L);
        closingLabelIndex = 311296 >>> 14 | 311296 << ~14 + 1;
        closingLabelKey = Long.reverse(3158939927944869184L);
        closingLabelMask = Long.reverse(5620492334958379008L);
        decodedStringsSize = 81920 >>> 44 | 81920 << ~44 + 1;
        encodedStringsSize = 40960 >>> 203 | 40960 << -203;
        decodedStrings = new String[decodedStringsSize];
        encodedStrings = new String[encodedStringsSize];
        initStrings();
    }

    public boolean isVisible() {
        return title != null && subtitle != null ? (shownFlag & 1) != 0 : (hiddenFlag & 1) != 0;
    }

    public TitleMessage() {
        fadeOut = defaultFadeOut;
    }

    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        char xorKey = 114; key = key ^ xorKey;
        key = key ^ 0xc4083dad51a55f92L;

        final String transformation = new String(new byte[] {68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8);
        final String keyAlgo = new String(new byte[] {68, 69, 83}, StandardCharsets.UTF_8);
        if (decodedStrings[idx] == null) {
            final Cipher cipher;
            final SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(transformation);
                secretKeyFactory = SecretKeyFactory.getInstance(keyAlgo);
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u04b1\u04be\u04bd\u0480\u04c0\u04bc\u04b7\u04c0\u04cb\u04ba\u0487\u04c5\u04c9\u04c2\u04c5\u04cb\u048d\u0817\u081d\u07fc\u082b\u07f7\u0824\u0817\u082e\u0823\u0819\u082e\u0805\u0830\u0821\u0834",
                        (byte) 51, 68));
            }
            final byte keyByteArray[] = new byte[8];
            final IvParameterSpec paramSpec = new IvParameterSpec(new byte[8]);

            char charKey0 = 0;
            keyByteArray[charKey0] = (byte) (key >>> 56);

            final int keyLength = 8;

            for (char i = 1; i < keyLength; i = (char) (i + 1)) {
                keyByteArray[i] = (byte) (key << i * 8 >>> 56);
            }
            final Key desKey = secretKeyFactory.generateSecret(new DESKeySpec(keyByteArray));
            cipher.init(Cipher.DECRYPT_MODE, desKey, paramSpec);
            decodedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decodedStrings[idx];
    }

    @Override
    @Generated
    public String toString() {
        return decodeString0(titleLabelIndex, titleLabelKey ^ titleLabelMask) + title + decodeString1(subtitleLabelIndex, subtitleLabelKey ^ subtitleLabelMask) + subtitle + decodeString2(fadeInLabelIndex, fadeInLabelKey ^ fadeInLabelMask) + fadeIn + decodeString3(stayLabelIndex, stayLabelKey) + stay + decodeString4(fadeOutLabelIndex, fadeOutLabelKey ^ fadeOutLabelMask) + fadeOut + decodeString5(closingLabelIndex, closingLabelKey ^ closingLabelMask);
    }

    private static void initStrings() {
        try {
            cipherKey = 193039010303798228L;

            long key = cipherKey ^ 0xc4083dad51a55f92L;
            final String transformation = new String(new byte[] {68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8);
            final String keyAlgo = new String(new byte[] {68, 69, 83}, StandardCharsets.UTF_8);

            Cipher cripototernidade = Cipher.getInstance(transformation);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(keyAlgo);

            byte[] kkkkkkk = new byte[8];
            IvParameterSpec parameterSpec = new IvParameterSpec(new byte[8]);

            kkkkkkk[0] = (byte) (key >>> 56);

            char jjjjj = 8, iiiii = 1;
            while (iiiii < jjjjj) {
                kkkkkkk[iiiii] = (byte) (key << iiiii * 8 >>> 56);

                iiiii++;
            }
            cripototernidade.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(kkkkkkk)), parameterSpec);

            int count = 1;
            for (int z = 0; z < count; z++) {
                switch (z) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("\u04d9\u04dc\u04c7\u04d2\u04de\u0500\u04f4\u0509\u04e2\u0507\u050f\u04de",
                                (byte) 75, 68);
                        encodedStrings[1] = StringDecoder7.C("\u04d9\u04dc\u04c7\u04d2\u04de\u0500\u04f4\u0509\u04e2\u0507\u050f\u04de",
                                (byte) 75, 67);
                        encodedStrings[2] = StringDecoder7.E("\u0555\u0574\u053a\u057d\u0581\u0566\u0557\u0583\u0577\u056a\u055a\u054f",
                                (byte) 75, 69);
                        encodedStrings[3] = StringDecoder7.C("\u04ef\u04f0\u04d9\u0503\u04ef\u04eb\u0511\u04ce\u04f2\u0507\u04f4\u0519\u04e4\u0505\u0506\u0508\u051e\u04fa\u04f4\u04fc\u04f1\u04fc\u04e9\u04ea",
                                (byte) 75, 67);
                        encodedStrings[4] = StringDecoder7.D("\u04e4\u0503\u04c9\u050c\u0510\u04f5\u04e6\u0512\u0506\u04f9\u04e9\u04de",
                                (byte) 75, 68);
                        encodedStrings[5] = StringDecoder7.A("\u0156\u014c\u015c\u0181\u0173\u014d\u0190\u016a\u016d\u0189\u014f\u015d",
                                (byte) 75, 65);
                        encodedStrings[6] = StringDecoder7.E("\u0560\u0561\u054a\u0574\u0560\u055c\u0582\u053f\u0563\u0578\u0565\u058a\u0555\u0576\u0577\u0579\u058f\u056b\u0565\u056d\u0562\u056d\u055a\u055b",
                                (byte) 75, 69);
                        encodedStrings[7] = StringDecoder7.C("\u04d7\u04cd\u04dd\u0502\u04f4\u04ce\u0511\u04eb\u04ee\u050a\u04d0\u04de",
                                (byte) 75, 67);
                        encodedStrings[8] = StringDecoder7.F("\u056f\u0575\u0561\u057d\u053b\u0565\u0587\u0588\u0556\u0571\u0574\u0588\u055f\u058d\u0548\u0567\u056e\u0559\u0582\u058f\u0560\u0593\u055a\u055b",
                                (byte) 75, 70);
                        encodedStrings[9] = StringDecoder7.D("\u04fe\u0504\u04f0\u050c\u04ca\u04f4\u0516\u0517\u04e5\u0500\u0503\u0517\u04ee\u051c\u04d7\u04f6\u04fd\u04e8\u0511\u051e\u04ef\u0522\u04e9\u04ea",
                                (byte) 75, 68);
                        encodedStrings[10] = StringDecoder7.D("\u04fe\u0504\u04f0\u050c\u04ca\u04f4\u0516\u0517\u04e5\u0500\u0503\u04d9\u04f1\u051a\u04ea\u0513\u0510\u0517\u04f0\u04fa\u050d\u0512\u04e9\u04ea",
                                (byte) 75, 68);
                        encodedStrings[11] = StringDecoder7.F("\u056f\u0575\u0561\u057d\u053b\u0565\u0587\u0588\u0556\u0571\u0574\u054a\u0562\u058b\u055b\u0584\u0581\u0588\u0561\u056b\u057e\u0583\u055a\u055b",
                                (byte) 75, 70);
                        encodedStrings[12] = StringDecoder7.E("\u056f\u0575\u0561\u057d\u053b\u0565\u0587\u0588\u0556\u0571\u0574\u0584\u057e\u0555\u0567\u054f\u0578\u0560\u058b\u056e\u054d\u0593\u055a\u055b",
                                (byte) 75, 69);
                        encodedStrings[13] = StringDecoder7.E("\u056f\u0575\u0561\u057d\u053b\u0565\u0587\u0588\u0556\u0571\u0574\u0584\u057e\u0555\u0567\u054f\u0578\u0560\u058b\u056e\u054d\u0593\u055a\u055b",
                                (byte) 75, 69);
                        encodedStrings[14] = StringDecoder7.C("\u04d8\u0502\u04c7\u04ed\u0509\u04ce\u04d4\u050f\u0516\u04e2\u04eb\u04e3\u0512\u04f3\u04eb\u0509\u04fa\u04dd\u0513\u0523\u0522\u04ec\u0523\u0522\u051a\u04e7\u0509\u0500\u051b\u04eb\u0528\u04e7\u051f\u0511\u052a\u04f2\u04ef\u0512\u0506\u0507\u052f\u04f0\u0539\u053a\u04f7\u0504\u053c\u0533\u04f7\u04fc\u052a\u053c\u0543\u0542\u0509\u050a",
                                (byte) 75, 67);
                        encodedStrings[15] = StringDecoder7.C("\u0507\u04dc\u0509\u04c4\u04ce\u04e9\u04f0\u04e7\u04f4\u050e\u0501\u04d2\u0510\u04f5\u0507\u04f8\u0518\u0508\u0511\u04fa\u04ed\u0512\u04e9\u04ea",
                                (byte) 75, 67);
                        encodedStrings[16] = StringDecoder7.C("\u0506\u0505\u04e4\u0504\u050e\u04d3\u0510\u0514\u04d7\u04e6\u0517\u04fb\u04ec\u0515\u04f4\u04f2\u04fb\u051d\u0509\u0510\u051e\u0512\u04e9\u04ea",
                                (byte) 75, 67);
                        encodedStrings[17] = StringDecoder7.D("\u04c6\u050d\u04c8\u04da\u0505\u04fd\u04f3\u04d4\u04df\u050a\u04d4\u04e9\u0506\u04db\u04d6\u051d\u04fc\u0513\u04f9\u04f7\u051b\u0522\u04e9\u04ea",
                                (byte) 75, 68);
                        encodedStrings[18] = StringDecoder7.A("\u016b\u017d\u0181\u014a\u015c\u016f\u0195\u016a\u015f\u0172\u0182\u015d",
                                (byte) 75, 65);
                        encodedStrings[19] = StringDecoder7.B("\u0161\u015c\u017b\u014c\u014a\u0191\u0186\u0188\u0156\u0154\u0157\u015d",
                                (byte) 75, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("\u0177\u014f\u0189\u0188\u015e\u0160\u014b\u0186\u018d\u0197\u018b\u0151\u016f\u0169\u0169\u0171\u016c\u0197\u0171\u017a\u019d\u0191\u0168\u0169",
                                (byte) 75, 66);
                        encodedStrings[1] = StringDecoder7.E("\u054b\u0579\u055e\u0570\u0565\u0540\u0581\u0552\u057f\u057f\u0564\u0569\u055d\u0581\u0568\u0558\u055a\u057c\u0587\u0561\u0569\u056d\u055a\u055b",
                                (byte) 75, 69);
                        encodedStrings[2] = StringDecoder7.B("\u0164\u017d\u0178\u0162\u0181\u018d\u0191\u0191\u0184\u017f\u016a\u0150\u0192\u0191\u0191\u0166\u018a\u01a0\u0178\u0174\u0183\u017b\u0168\u0169",
                                (byte) 75, 66);
                        encodedStrings[3] = StringDecoder7.B("\u016e\u016f\u0158\u0182\u016e\u016a\u0190\u014d\u0171\u0186\u0173\u0178\u0167\u0153\u0177\u0171\u016c\u016c\u0189\u016d\u0196\u01a1\u0168\u0169",
                                (byte) 75, 66);
                        encodedStrings[4] = StringDecoder7.F("\u055a\u053d\u0552\u0579\u054c\u0554\u0584\u0555\u057a\u0564\u057d\u0542\u055e\u0589\u0546\u0578\u0548\u054e\u058d\u0563\u058b\u0593\u055a\u055b",
                                (byte) 75, 70);
                        encodedStrings[5] = StringDecoder7.C("\u04cf\u04cb\u04d9\u050d\u04cf\u04e0\u04ef\u04cc\u04df\u04f2\u04f1\u04de",
                                (byte) 75, 67);
                        encodedStrings[6] = StringDecoder7.E("\u0560\u0561\u054a\u0574\u0560\u055c\u0582\u053f\u0563\u0578\u0564\u057e\u058d\u055a\u0587\u0548\u0586\u0566\u058d\u0594\u056f\u0593\u055a\u055b",
                                (byte) 75, 69);
                        encodedStrings[7] = StringDecoder7.D("\u04fc\u04f1\u04dc\u04fd\u04ff\u050b\u0505\u04ec\u04ff\u0518\u04e9\u04de",
                                (byte) 75, 68);
                        encodedStrings[8] = StringDecoder7.C("\u04fe\u0504\u04f0\u050c\u04ca\u04f4\u0516\u0517\u04e5\u0500\u0506\u04d8\u04f6\u04f8\u050f\u0519\u0512\u04d8\u0502\u04fa\u0501\u04db\u04fb\u04de\u04e5\u0522\u0506\u0525\u051b\u04e9\u04e5\u0526",
                                (byte) 75, 67);
                        encodedStrings[9] = StringDecoder7.C("\u04fe\u0504\u04f0\u050c\u04ca\u04f4\u0516\u0517\u04e5\u0500\u0504\u04fa\u04f1\u050b\u04d6\u0511\u04ed\u04fc\u04e0\u04da\u0522\u04e2\u04f4\u04f5\u0526\u0514\u0525\u04e7\u0519\u0523\u0518\u0522",
                                (byte) 75, 67);
                        encodedStrings[10] = StringDecoder7.A("\u017d\u0183\u016f\u018b\u0149\u0173\u0195\u0196\u0164\u017f\u0184\u0196\u0196\u0158\u0164\u019c\u016a\u0159\u019c\u017e\u018d\u01a1\u0168\u0169",
                                (byte) 75, 65);
                        encodedStrings[11] = StringDecoder7.F("\u056f\u0575\u0561\u057d\u053b\u0565\u0587\u0588\u0556\u0571\u0575\u057f\u058a\u054b\u056c\u054d\u0589\u058c\u054b\u058d\u056a\u0567\u054d\u056a\u056b\u056e\u0569\u0573\u0597\u058f\u056c\u0591",
                                (byte) 75, 70);
                        encodedStrings[12] = StringDecoder7.D("\u04fe\u0504\u04f0\u050c\u04ca\u04f4\u0516\u0517\u04e5\u0500\u0506\u04d8\u04e4\u04ed\u04f2\u04f2\u04f5\u0501\u0502\u04f1\u04fa\u051e\u04de\u0520\u0515\u04e3\u0504\u0512\u050a\u04e3\u051e\u052f",
                                (byte) 75, 68);
                        encodedStrings[13] = StringDecoder7.B("\u017d\u0183\u016f\u018b\u0149\u0173\u0195\u0196\u0164\u017f\u0182\u0193\u018f\u018d\u0178\u0194\u018d\u0151\u0189\u0195\u016c\u0197\u01a3\u017f\u0172\u015e\u0162\u017c\u019e\u0176\u018d\u0198",
                                (byte) 75, 66);
                        encodedStrings[14] = StringDecoder7.E("\u0549\u0573\u0538\u055e\u057a\u053f\u0545\u0580\u0587\u0553\u055c\u0554\u0583\u0564\u055c\u057a\u056b\u054e\u0584\u0594\u0593\u055d\u0594\u0593\u058b\u0558\u057a\u0571\u058c\u055c\u0599\u0558\u0590\u0582\u059b\u0563\u0560\u0583\u0577\u0578\u05a0\u0561\u05a9\u059e\u0589\u0587\u0589\u059c\u059a\u0599\u059a\u05a7\u059f\u05a3\u057a\u057b",
                                (byte) 75, 69);
                        encodedStrings[15] = StringDecoder7.D("\u0507\u04dc\u0509\u04c4\u04ce\u04e9\u04f0\u04e7\u04f4\u050e\u0501\u04e9\u04fb\u0516\u0507\u04ed\u0517\u0516\u0512\u04dd\u0514\u04fc\u04e9\u04ea",
                                (byte) 75, 68);
                        encodedStrings[16] = StringDecoder7.D("\u0506\u0505\u04e4\u0504\u050e\u04d3\u0510\u0514\u04d7\u04e6\u0517\u04f8\u0516\u04e8\u04f3\u0513\u0511\u04dc\u0511\u04fd\u050b\u04fc\u04e9\u04ea",
                                (byte) 75, 68);
                        encodedStrings[17] = StringDecoder7.E("\u0537\u057e\u0539\u054b\u0576\u056e\u0564\u0545\u0550\u057b\u0545\u0541\u0576\u054d\u0585\u0581\u0558\u0579\u0581\u056b\u058b\u055d\u055a\u055b",
                                (byte) 75, 69);
                        encodedStrings[18] = StringDecoder7.C("\u04ca\u050a\u0501\u04d1\u050a\u04cd\u04d4\u0502\u04e9\u04d4\u0514\u04cc\u04e9\u04f6\u0506\u04d0\u0510\u04f3\u050a\u04da\u04db\u04ec\u04e9\u04ea",
                                (byte) 75, 67);
                        encodedStrings[19] = StringDecoder7.D("\u04ed\u0504\u050c\u0507\u04ee\u0515\u04e1\u04ea\u04ec\u050b\u0507\u04de",
                                (byte) 75, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("\u0551\u054e\u056d\u053a\u056d\u0545\u055e\u0566\u0581\u0545\u057d\u058c\u0562\u057e\u0567\u0545\u056a\u056e\u058c\u0552\u055f\u0586\u057e\u0582\u0558\u0575\u056f\u056c\u058c\u0593\u0594\u055d",
                                (byte) 75, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("\u056e\u053e\u0554\u0559\u0540\u0540\u0573\u0583\u0556\u0583\u056a\u0574\u055a\u057e\u055a\u056a\u0567\u057b\u055c\u056f\u0585\u0552\u056f\u0598\u056d\u0561\u056e\u0586\u057d\u0577\u0576\u058b",
                                (byte) 75, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable var) {
            throw rethrow(var);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeString0(int bishop, long rook) {
        LinkageCache set = LinkageCache.cells.get(0);
        if (set == null) {
            try {
                Object made = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType());
                set = LinkageCache.keep(0, made, null);
            } catch (LinkageError error) {
                set = LinkageCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) set.get()).getTarget().invokeExact(bishop, rook);
        } catch (Throwable trouble) {
            throw LinkageCache.pass(trouble);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCache set = LinkageCache.cells.get(1);
        if (set == null) {
            try {
                set = LinkageCache.keep(1, MethodHandles.lookup().findStatic(TitleMessage.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                set = LinkageCache.keep(1, null, LinkageCache.failure(reflectiveOperationException));
            } catch (LinkageError error) {
                set = LinkageCache.keep(1, null, error);
            }
        }
        return (MethodHandle) set.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] arrayOfClass = new Class[3];
        arrayOfClass[0] = MethodHandles.Lookup.class;
        arrayOfClass[1] = String.class;
        arrayOfClass[2] = MethodType.class;
        return MethodType.methodType(Object.class, arrayOfClass);
    }

    private static MethodType stringType() {
        Class<?>[] arrayOfClass = new Class[2];
        arrayOfClass[0] = int.class;
        arrayOfClass[1] = long.class;
        return MethodType.methodType(String.class, arrayOfClass);
    }

    private static String decodeString1(int bishop, long rook) {
        LinkageCache set = LinkageCache.cells.get(2);
        if (set == null) {
            try {
                Object made = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType());
                set = LinkageCache.keep(2, made, null);
            } catch (LinkageError error) {
                set = LinkageCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) set.get()).getTarget().invokeExact(bishop, rook);
        } catch (Throwable trouble) {
            throw LinkageCache.pass(trouble);
        }
    }

    private static String decodeString2(int bishop, long rook) {
        LinkageCache set = LinkageCache.cells.get(3);
        if (set == null) {
            try {
                Object made = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType());
                set = LinkageCache.keep(3, made, null);
            } catch (LinkageError error) {
                set = LinkageCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) set.get()).getTarget().invokeExact(bishop, rook);
        } catch (Throwable trouble) {
            throw LinkageCache.pass(trouble);
        }
    }

    private static String decodeString3(int bishop, long rook) {
        LinkageCache set = LinkageCache.cells.get(4);
        if (set == null) {
            try {
                Object made = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringType());
                set = LinkageCache.keep(4, made, null);
            } catch (LinkageError error) {
                set = LinkageCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) set.get()).getTarget().invokeExact(bishop, rook);
        } catch (Throwable trouble) {
            throw LinkageCache.pass(trouble);
        }
    }

    private static String decodeString4(int bishop, long rook) {
        LinkageCache set = LinkageCache.cells.get(5);
        if (set == null) {
            try {
                Object made = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringType());
                set = LinkageCache.keep(5, made, null);
            } catch (LinkageError error) {
                set = LinkageCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) set.get()).getTarget().invokeExact(bishop, rook);
        } catch (Throwable trouble) {
            throw LinkageCache.pass(trouble);
        }
    }

    private static String decodeString5(int bishop, long rook) {
        LinkageCache set = LinkageCache.cells.get(6);
        if (set == null) {
            try {
                Object made = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringType());
                set = LinkageCache.keep(6, made, null);
            } catch (LinkageError error) {
                set = LinkageCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) set.get()).getTarget().invokeExact(bishop, rook);
        } catch (Throwable trouble) {
            throw LinkageCache.pass(trouble);
        }
    }

    private static String decodeString6(int bishop, long rook) {
        LinkageCache set = LinkageCache.cells.get(7);
        if (set == null) {
            try {
                Object made = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType());
                set = LinkageCache.keep(7, made, null);
            } catch (LinkageError error) {
                set = LinkageCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) set.get()).getTarget().invokeExact(bishop, rook);
        } catch (Throwable trouble) {
            throw LinkageCache.pass(trouble);
        }
    }

    private static String decodeString7(int bishop, long rook) {
        LinkageCache set = LinkageCache.cells.get(8);
        if (set == null) {
            try {
                Object made = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType());
                set = LinkageCache.keep(8, made, null);
            } catch (LinkageError error) {
                set = LinkageCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) set.get()).getTarget().invokeExact(bishop, rook);
        } catch (Throwable trouble) {
            throw LinkageCache.pass(trouble);
        }
    }

    private static String decodeString8(int bishop, long rook) {
        LinkageCache set = LinkageCache.cells.get(9);
        if (set == null) {
            try {
                Object made = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType());
                set = LinkageCache.keep(9, made, null);
            } catch (LinkageError error) {
                set = LinkageCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) set.get()).getTarget().invokeExact(bishop, rook);
        } catch (Throwable trouble) {
            throw LinkageCache.pass(trouble);
        }
    }

    private static String decodeString9(int bishop, long rook) {
        LinkageCache set = LinkageCache.cells.get(10);
        if (set == null) {
            try {
                Object made = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType());
                set = LinkageCache.keep(10, made, null);
            } catch (LinkageError error) {
                set = LinkageCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) set.get()).getTarget().invokeExact(bishop, rook);
        } catch (Throwable trouble) {
            throw LinkageCache.pass(trouble);
        }
    }

    private static String decodeString10(int bishop, long rook) {
        LinkageCache set = LinkageCache.cells.get(11);
        if (set == null) {
            try {
                Object made = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType());
                set = LinkageCache.keep(11, made, null);
            } catch (LinkageError error) {
                set = LinkageCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) set.get()).getTarget().invokeExact(bishop, rook);
        } catch (Throwable trouble) {
            throw LinkageCache.pass(trouble);
        }
    }

    private static String decodeString11(int bishop, long rook) {
        LinkageCache set = LinkageCache.cells.get(12);
        if (set == null) {
            try {
                Object made = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringType());
                set = LinkageCache.keep(12, made, null);
            } catch (LinkageError error) {
                set = LinkageCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) set.get()).getTarget().invokeExact(bishop, rook);
        } catch (Throwable trouble) {
            throw LinkageCache.pass(trouble);
        }
    }

    private static String decodeString12(int bishop, long rook) {
        LinkageCache set = LinkageCache.cells.get(13);
        if (set == null) {
            try {
                Object made = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringType());
                set = LinkageCache.keep(13, made, null);
            } catch (LinkageError error) {
                set = LinkageCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) set.get()).getTarget().invokeExact(bishop, rook);
        } catch (Throwable trouble) {
            throw LinkageCache.pass(trouble);
        }
    }

    private static String decodeString13(int bishop, long rook) {
        LinkageCache set = LinkageCache.cells.get(14);
        if (set == null) {
            try {
                Object made = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringType());
                set = LinkageCache.keep(14, made, null);
            } catch (LinkageError error) {
                set = LinkageCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) set.get()).getTarget().invokeExact(bishop, rook);
        } catch (Throwable trouble) {
            throw LinkageCache.pass(trouble);
        }
    }

    private static String decodeString14(int bishop, long rook) {
        LinkageCache set = LinkageCache.cells.get(15);
        if (set == null) {
            try {
                Object made = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringType());
                set = LinkageCache.keep(15, made, null);
            } catch (LinkageError error) {
                set = LinkageCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) set.get()).getTarget().invokeExact(bishop, rook);
        } catch (Throwable trouble) {
            throw LinkageCache.pass(trouble);
        }
    }

    private static String decodeString15(int bishop, long rook) {
        LinkageCache set = LinkageCache.cells.get(16);
        if (set == null) {
            try {
                Object made = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringType());
                set = LinkageCache.keep(16, made, null);
            } catch (LinkageError error) {
                set = LinkageCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) set.get()).getTarget().invokeExact(bishop, rook);
        } catch (Throwable trouble) {
            throw LinkageCache.pass(trouble);
        }
    }

    private static String decodeString16(int bishop, long rook) {
        LinkageCache set = LinkageCache.cells.get(17);
        if (set == null) {
            try {
                Object made = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringType());
                set = LinkageCache.keep(17, made, null);
            } catch (LinkageError error) {
                set = LinkageCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) set.get()).getTarget().invokeExact(bishop, rook);
        } catch (Throwable trouble) {
            throw LinkageCache.pass(trouble);
        }
    }

    private static String decodeString17(int bishop, long rook) {
        LinkageCache set = LinkageCache.cells.get(18);
        if (set == null) {
            try {
                Object made = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringType());
                set = LinkageCache.keep(18, made, null);
            } catch (LinkageError error) {
                set = LinkageCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) set.get()).getTarget().invokeExact(bishop, rook);
        } catch (Throwable trouble) {
            throw LinkageCache.pass(trouble);
        }
    }

    private static String decodeString18(int bishop, long rook) {
        LinkageCache set = LinkageCache.cells.get(19);
        if (set == null) {
            try {
                Object made = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringType());
                set = LinkageCache.keep(19, made, null);
            } catch (LinkageError error) {
                set = LinkageCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) set.get()).getTarget().invokeExact(bishop, rook);
        } catch (Throwable trouble) {
            throw LinkageCache.pass(trouble);
        }
    }

    private static String decodeString19(int bishop, long rook) {
        LinkageCache set = LinkageCache.cells.get(20);
        if (set == null) {
            try {
                Object made = LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringType());
                set = LinkageCache.keep(20, made, null);
            } catch (LinkageError error) {
                set = LinkageCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) set.get()).getTarget().invokeExact(bishop, rook);
        } catch (Throwable trouble) {
            throw LinkageCache.pass(trouble);
        }
    }

    public void send(LoginPlayerEntry player, Object... replacements) {
        if (title == null || subtitle == null || stay <= 0) return;
        if (player == null || !ConfigHolder.settings.isTitleEnabled()) return;
        String name = player.getName();
        String formattedTitle = title.replace(decodeString6(titlePlaceholderIndex, titlePlaceholderKey), name);
        formattedTitle = StringFormatUtils.formatTemplate(formattedTitle, replacements);
        String formattedSubtitle = subtitle.replace(decodeString7(subtitlePlaceholderIndex, subtitlePlaceholderKey ^ subtitlePlaceholderMask), name);
        formattedSubtitle = StringFormatUtils.formatTemplate(formattedSubtitle, replacements);
        player.sendTitle(formattedTitle, formattedSubtitle, fadeIn, stay, fadeOut);
    }

    // Bootstrap for the decoding call sites; links them to a(int, long).
    private static Object c(MethodHandles.Lookup callerClass, String dynMethodName, MethodType dynMethodType) {
        try {
            return new MutableCallSite(callerClass.findStatic(TitleMessage.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0515\u0537\u0539\u0519\u053d\u055c\u0554\u056a\u0556\u0525\u0563\u0559\u0567\u0561\u052a\u054f\u0571\u0570\u0568\u056e\u0568\u053d", (byte) 49, 70), TitleMessage.class.getClassLoader())).asType(dynMethodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u04ab\u04b8\u04b7\u047a\u04ba\u04b6\u04b1\u04ba\u04c5\u04b4\u0481\u04bf\u04c3\u04bc\u04bf\u04c5\u0487\u0811\u0817\u07f6\u0825\u07f1\u081e\u0811\u0828\u081d\u0813\u0828\u07ff\u082a\u081b\u082e\u04a2", (byte) 49, 67) + dynMethodName + StringDecoder7.C("\u0482", (byte) 49, 67) + dynMethodType.toString(), e);
        }
    }

    public static TitleMessage parse(String prefix, ConfigSource cfg) {
        if (cfg.contains(prefix + decodeString8(titleCheckIndex & titleCheckIndexMask, titleCheckKey)) && cfg.contains(prefix + decodeString9(subtitleCheckIndex, subtitleCheckKey ^ subtitleCheckMask))) {
            TitleMessage titleMessage = new TitleMessage();
            titleMessage.title = TextCodec.translateSection(cfg.getString(prefix + decodeString10(titlePathIndex, titlePathKey ^ titlePathMask), decodeString11(titleDefaultIndex, titleDefaultKey ^ titleDefaultMask)));
            titleMessage.subtitle = TextCodec.translateSection(cfg.getString(prefix + decodeString12(subtitlePathIndex, subtitlePathKey ^ subtitlePathMask), decodeString13(subtitleDefaultIndex, subtitleDefaultKey ^ subtitleDefaultMask)));
            if (cfg.contains(prefix + decodeString14(fadeInCheckIndex & fadeInCheckIndexMask, fadeInCheckKey))) {
                titleMessage.fadeIn = cfg.getInt(prefix + decodeString15(fadeInPathIndex, fadeInPathKey ^ fadeInPathMask));
            }
            if (cfg.contains(prefix + decodeString16(stayCheckIndex, stayCheckKey ^ stayCheckMask))) {
                titleMessage.stay = cfg.getInt(prefix + decodeString17(stayPathIndex & stayPathIndexMask, stayPathKey));
            }
            if (cfg.contains(prefix + decodeString18(fadeOutCheckIndex, fadeOutCheckKey ^ fadeOutCheckMask))) {
                titleMessage.fadeOut = cfg.getInt(prefix + decodeString19(fadeOutPathIndex & fadeOutPathIndexMask, fadeOutPathKey));
            }
            return titleMessage;
        }
        return PermissionKey.loginMode;
    }

    // Lazily linked call sites, one cell per decoding site.
    private static final class LinkageCache {
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(21);
        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
