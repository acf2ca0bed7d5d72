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
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecoder3 {

    private static int maskB = -1 >>> 97 | -1 << -97;

    private static long seedD = Long.reverse(-2078359604327127026L);

    private static int maskE = Integer.reverse(0x80000000);

    private static long seedF = Long.reverse(-2078359604327127026L);

    private static int flagG = Integer.reverse(0x80000000);

    private static int maskH = Integer.reverse(0x0);

    private static int zeroA2 = Integer.reverse(0x0);

    private static int zeroI = 0x0 >>> 189 | 0x0 << 0x43;

    private static int sizeEncoded = Integer.reverse(0x30000000);

    private static int sizeEncodedTwo = 0x18000 >>> 173 | 0x18000 << 0x53;

    private static int sizeSlots = 0x4 >>> 65 | 0x4 << 0x3f;

    private static int indexM = 0x0 >>> 180 | 0x0 << 0x4c;

    private static int maskN = Integer.reverse(0x40000000);

    private static int sizeEncodedFour = Integer.reverse(0x40000000);

    private static long seedO = Long.reverse(-2078359604327127026L);

    private static int indexP = 0x100 >>> 104 | 0x100 << 0x18;

    private static int maskQ = 0x18000 >>> 47 | 0x18000 << 0x11;

    private static int maskR = Integer.reverse(0xffffffff);

    private static long seedS = Long.reverse(-2078359604327127026L);

    private static int sizeEncodedThree = Integer.reverse(0x40000000);

    private static int indexU = Integer.reverse(0x0);

    private static int maskV = Integer.reverse(0x20000000);

    private static long seedW = Long.reverse(948059345265846286L);

    private static long seedX = Long.reverse(-1297036692682702848L);

    private static int indexY = Integer.reverse(0x80000000);

    private static int maskZ = Integer.reverse(0xa0000000);

    private static long seedAa = Long.reverse(-2078359604327127026L);

    private static int zeroAc = 0x0 >>> 74 | 0x0 << -74;

    private static int indexAd = 0x18 >>> 2 | 0x18 << 0x3e;

    private static long seedAe = Long.reverse(-2078359604327127026L);

    private static int indexAf = 0x1000 >>> 108 | 0x1000 << 0x14;

    private static int maskAg = 0x7000000 >>> 120 | 0x7000000 << 0x8;

    private static int maskAh = Integer.reverse(0xffffffff);

    private static long seedAi = Long.reverse(-2078359604327127026L);

    private static int sizeSlotsTwo = 0x80000 >>> 210 | 0x80000 << 0x2e;

    private static int zeroAk = Integer.reverse(0x0);

    private static int maskAl = Integer.reverse(0x10000000);

    private static int maskAm = Integer.reverse(0xffffffff);

    private static long seedAn = Long.reverse(-2078359604327127026L);

    private static int maskAo = Integer.reverse(0x80000000);

    private static int indexAp = 0x12 >>> 1 | 0x12 << 0x1f;

    private static long seedAq = Long.reverse(-2078359604327127026L);

    private static int maskAr = Integer.reverse(0x50000000);

    private static int maskAs = Integer.reverse(0xffffffff);

    private static long seedAt = Long.reverse(-2078359604327127026L);

    private static int maskAu = Integer.reverse(0x80000000);

    private static int zeroAv = Integer.reverse(0x0);

    private static int sizeSlotsThree = 0x1600000 >>> 213 | 0x1600000 << 0x2b;

    private static long seedAx = Long.reverse(948059345265846286L);

    private static long seedAy = Long.reverse(-1297036692682702848L);

    private static long keySeed;

    /**
     * Static fields initialize in source order, so sizeEncoded is already set when this runs.
     * Integer.reverse(0x30000000) moves bits 28 and 29 to bits 3 and 2, giving 12. Declaring this
     * array above the size fields would give it length 0.
     */
    private static String[] decodedStrings = new String[sizeEncoded];

    /**
     * Shift distances on an int are taken mod 32, so 173 and 0x53 become 13 and 19. Since they add
     * to 32, this is a rotate right by 13: bits 15 and 16 of 0x18000 land on 2 and 3, giving 12.
     * That is one slot per string written in initEncodedStrings.
     */
    private static String[] encodedStrings = new String[sizeEncodedTwo];

    public static boolean propertyFlagE;

    public static final boolean propertyFlagF;

    public static final boolean propertyFlagG;

    public static final String cachedPropertyH;

    public static final String cachedPropertyI;

    static {
        // This must run first. Every decodeStringN ends in a(), which Base64-decodes
        // encodedStrings[index] and fails on a slot that is still null.
        initEncodedStrings();
        // sizeSlots rotates 4 right by one (65 and 63 are 1 and 31 mod 32), giving 2. indexM is 0
        // and indexP rotates 0x100 right by 8 to 1, so both slots are filled. Every name slot must
        // be non-null: System.getProperty throws NullPointerException on null, which would fail
        // class initialization.
        String[] namesE = new String[sizeSlots];
        namesE[indexM] = decodeString0(maskN, seedO);
        // maskQ rotates 0x18000 right by 15 to 3, and maskR is all ones, so the slot passed is 3.
        namesE[indexP] = decodeString1(maskQ & maskR, seedS);
        propertyFlagE = isPropertyEnabled(namesE);
        // sizeEncodedThree is Integer.reverse(0x40000000) = 2. indexU is 0 and indexY is 1.
        String[] namesF = new String[sizeEncodedThree];
        namesF[indexU] = decodeString2(maskV, seedW ^ seedX);
        namesF[indexY] = decodeString3(maskZ, seedAa);
        propertyFlagF = isPropertyEnabled(namesF);
        // sizeEncodedFour is 2. zeroAc is 0 and indexAf rotates 0x1000 right by 12 to 1.
        String[] namesG = new String[sizeEncodedFour];
        namesG[zeroAc] = decodeString4(indexAd, seedAe);
        namesG[indexAf] = decodeString5(maskAg & maskAh, seedAi);
        propertyFlagG = isPropertyEnabled(namesG);
        // sizeSlotsTwo rotates 0x80000 right by 18 (210 and 46 are 18 and 14 mod 32), moving bit
        // 19 to bit 1 and giving 2. zeroAk is 0 and maskAo is 1.
        String[] namesH = new String[sizeSlotsTwo];
        namesH[zeroAk] = decodeString6(maskAl & maskAm, seedAn);
        namesH[maskAo] = decodeString7(indexAp, seedAq);
        // With a null default this field stays null when none of the names is set.
        cachedPropertyH = getSystemPropertyOrDefault(null, namesH);
        String defaultI = decodeString8(maskAr & maskAs, seedAt);
        // maskAu is 1, so exactly one name is looked up here, at slot zeroAv = 0.
        String[] namesI = new String[maskAu];
        namesI[zeroAv] = decodeString9(sizeSlotsThree, seedAx ^ seedAy);
        // Falls back to defaultI when the property is unset.
        cachedPropertyI = getSystemPropertyOrDefault(defaultI, namesI);
    }

    // Bootstrap for the call sites below; found by name from getBootstrapHandle().
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // asType(type) adapts the looked-up method to the requested type, which
        // CallSiteLinkage.bootstrap then checks for equality. The name argument is used only in
        // the error message.
        try {
            return
                    new MutableCallSite(lookup.findStatic(StringDecoder3.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.B("\u00bb\u00dd\u00df\u00bf\u00e3\u0102\u00fa\u0110\u00fc\u00cb\u0109\u00ff\u010d\u0107\u00d0\u00f5\u0117\u0116\u010e\u0114\u010e\u00e3", (byte) 10, 66),
                                    StringDecoder3.class.getClassLoader()))
                                    .asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException naming the requested site and type.
            // CallSiteLinkage.bootstrap then wraps it in BootstrapMethodError.
            throw new RuntimeException(
                    StringDecoder7.A(
                            "\u00f6\u0103\u0102\u00c5\u0105\u0101\u00fc\u0105\u0110\u00ff\u00cc\u010a\u010e\u0107\u010a\u0110\u00d2\u0463\u0466\u0449\u046f\u046e\u046a\u043e\u045c\u0461\u0461\u0476\u0472\u0468\u0476\u00ec",
                            (byte) 10, 65
                    )
                            + name
                            + StringDecoder7.E("\u0500", (byte) 10, 69)
                            + type.toString(), e);
        }
    }

    private static void initEncodedStrings() {
        try {
            keySeed = 8076908143612007600L;
            long l1 = keySeed ^ 0xd88419cbf4c955adL;
            Cipher cipher = Cipher.getInstance(
                    new String(
                            new byte[]{(byte) (36 + 32), (byte) (26 + 43), (byte) (24 + 59), (byte) (34 + 13), (byte) (16 + 51), (byte) (20 + 46), (byte) (56 + 11), (byte) (46 + 1), (byte) (22 + 58), 75, (byte) (38 + 29), 83, (byte) (18 + 35), (byte) (36 + 44), (byte) (26 + 71), (byte) (88 + 12), (byte) (6 + 94), (byte) (35 + 70), (byte) (42 + 68), (byte) (11 + 92)},
                            StandardCharsets.UTF_8
                    )
            );
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
                    new String(
                            new byte[]{68, (byte) (60 + 9), (byte) (75 + 8)},
                            StandardCharsets.UTF_8
                    )
            );
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l1 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (l1 << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first branch runs: the loop bound is one.
            int branchCount = 1;

            for (int step = 0; step < branchCount; step++) {
                switch (step) {
                    case 0:
                        // All twelve slots, 0 to 11, must be written before a() reads them.
                        encodedStrings[0] = StringDecoder7.B(
                                "\u0125\u0113\u011f\u00e9\u00fd\u00ed\u0122\u011a\u00f1\u010c\u00fc\u00f9",
                                (byte) 25, 66
                        );
                        encodedStrings[1] = StringDecoder7.F(
                                "\u0517\u0526\u050e\u0547\u053a\u054c\u050d\u054f\u0534\u054a\u0546\u051d",
                                (byte) 25, 70
                        );
                        encodedStrings[2] = StringDecoder7.B(
                                "\u0101\u00e5\u00e4\u0118\u012e\u0101\u0123\u0105\u00e8\u010b\u011d\u0134\u010d\u0106\u0114\u010c\u012d\u00f4\u0129\u0112\u0126\u011f\u013c\u0122\u013b\u0135\u013a\u0138\u0104\u00fe\u0125\u0104\u0124\u011d\u011b\u0122\u0140\u0138\u013e\u013e\u0152\u0130\u0146\u0119",
                                (byte) 25, 66
                        );
                        encodedStrings[3] = StringDecoder7.C(
                                "\u0472\u0456\u0450\u0469\u0458\u043c\u0435\u045e\u0461\u043e\u0460\u0483\u0464\u045e\u045f\u0460\u0465\u0449\u0461\u0483\u0480\u044a\u0478\u0485\u048d\u0493\u0470\u044b\u0481\u0476\u0472\u0465\u0475\u046d\u0457\u0468\u0455\u0499\u0495\u046b\u04a2\u046e\u049d\u0468",
                                (byte) 25, 67
                        );
                        encodedStrings[4] = StringDecoder7.B(
                                "\u0107\u0104\u010c\u0123\u011e\u0124\u00eb\u0108\u00f2\u0109\u012d\u0113\u0121\u0100\u0107\u0128\u00f1\u011b\u013b\u013e\u0131\u0107\u0119\u013f\u013a\u013c\u0114\u0114\u0123\u00fd\u0113\u0139\u011a\u0143\u013a\u012e\u012d\u011b\u0142\u0146\u0143\u014f\u0130\u0119",
                                (byte) 25, 66
                        );
                        encodedStrings[5] = StringDecoder7.C(
                                "\u0457\u0455\u0459\u0453\u044e\u0452\u045e\u0449\u0440\u047a\u0463\u0461\u0444\u0485\u043e\u0465\u0486\u045a\u046c\u0485\u047f\u048f\u047a\u0478\u0490\u048c\u047b\u047e\u0460\u0448\u0489\u0492\u0466\u0496\u0455\u0477\u045a\u0455\u0475\u0475\u047e\u049b\u046f\u0468",
                                (byte) 25, 67
                        );
                        encodedStrings[6] = StringDecoder7.E(
                                "\u0545\u0550\u051e\u052a\u0552\u0549\u054f\u053d\u0526\u0538\u0543\u0546\u050c\u0557\u054a\u053e\u055e\u0549\u053f\u055d\u054f\u0531\u055e\u051d\u0522\u0553\u0568\u0564\u0549\u055d\u054b\u0569\u0549\u052a\u0570\u0563\u052c\u053f\u0562\u0532\u052e\u0565\u0550\u053d",
                                (byte) 25, 69
                        );
                        encodedStrings[7] = StringDecoder7.E(
                                "\u0545\u0549\u0530\u054d\u052a\u053d\u0524\u0540\u050c\u0537\u0535\u0517\u0536\u0516\u0546\u0519\u0517\u0552\u052d\u0551\u0540\u055d\u055d\u0525\u0560\u0521\u051f\u0544\u0546\u054b\u056b\u052a",
                                (byte) 25, 69
                        );
                        encodedStrings[8] = StringDecoder7.C(
                                "\u0458\u046c\u0445\u0456\u043a\u0477\u0467\u043e\u0454\u046e\u0464\u0472\u046d\u0451\u047a\u0475\u0452\u0487\u0453\u043e\u0481\u0469\u0457\u0462\u0461\u048e\u048c\u0461\u048c\u044e\u0480\u0479",
                                (byte) 25, 67
                        );
                        encodedStrings[9] = StringDecoder7.E(
                                "\u052e\u050f\u0538\u0503\u052c\u052f\u050e\u0530\u0543\u0558\u0534\u054e\u050c\u0513\u054b\u0526\u0530\u055d\u051f\u051b\u0514\u0551\u0528\u0529",
                                (byte) 25, 69
                        );
                        encodedStrings[10] = StringDecoder7.C(
                                "\u0434\u0437\u0468\u0453\u044a\u0434\u047c\u046c\u0459\u0477\u046b\u0462\u047a\u047b\u043f\u0465\u0444\u0448\u045f\u0478\u0460\u0488\u0470\u0450\u0463\u0465\u0463\u0480\u0496\u047e\u046b\u046e\u046e\u0495\u0453\u047d\u048d\u046e\u0496\u0493\u0494\u0493\u0484\u0474\u04a4\u0461\u0464\u04a1\u04a9\u04ab\u04a6\u047e\u0496\u0486\u0473\u0474",
                                (byte) 25, 67
                        );
                        encodedStrings[11] = StringDecoder7.F(
                                "\u053c\u0538\u0518\u054c\u053a\u0544\u0552\u053f\u0529\u050e\u0522\u052a\u053b\u052a\u052a\u052d\u0558\u054e\u0555\u053a\u0562\u0552\u0540\u0553\u051e\u0559\u0550\u0523\u0524\u054c\u0536\u054c\u055d\u0537\u0538\u0549\u0548\u055d\u052d\u0549\u0536\u0567\u0562\u053d",
                                (byte) 25, 70
                        );
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D(
                                "\u0448\u0471\u0474\u0454\u0472\u0447\u0452\u0478\u046f\u046a\u0463\u0448",
                                (byte) 25, 68
                        );
                        encodedStrings[1] = StringDecoder7.B(
                                "\u00e4\u0108\u010c\u0116\u0120\u00fd\u011b\u0132\u00eb\u0133\u010c\u00f9",
                                (byte) 25, 66
                        );
                        encodedStrings[2] = StringDecoder7.D(
                                "\u0450\u0434\u0433\u0467\u047d\u0450\u0472\u0454\u0437\u045a\u046c\u0483\u045c\u0455\u0463\u045b\u047c\u0443\u0478\u0461\u0475\u046e\u048b\u0471\u048a\u0484\u0489\u0487\u0453\u044d\u0474\u0453\u049a\u048a\u048d\u0474\u0473\u048d\u0489\u0499\u0493\u0474\u046b\u0482\u0472\u0479\u0487\u0495\u04a6\u0460\u046a\u0481\u0499\u0486\u0473\u0474",
                                (byte) 25, 68
                        );
                        encodedStrings[3] = StringDecoder7.F(
                                "\u0547\u052b\u0525\u053e\u052d\u0511\u050a\u0533\u0536\u0513\u0535\u0558\u0539\u0533\u0534\u0535\u053a\u051e\u0536\u0558\u0555\u051f\u054d\u055a\u0562\u0568\u0545\u0520\u0556\u054b\u0547\u053a\u052d\u0566\u0569\u055f\u0552\u0542\u052f\u0532\u0547\u0533\u0579\u0568\u0570\u054c\u053c\u0554\u055a\u056b\u0574\u056d\u0577\u055b\u0548\u0549",
                                (byte) 25, 70
                        );
                        encodedStrings[4] = StringDecoder7.F(
                                "\u052b\u0528\u0530\u0547\u0542\u0548\u050f\u052c\u0516\u052d\u0551\u0537\u0545\u0524\u052b\u054c\u0515\u053f\u055f\u0562\u0555\u052b\u053d\u0563\u055e\u0560\u0538\u0538\u0547\u0521\u0537\u055d\u0563\u052c\u054a\u055c\u055a\u052f\u055d\u0542\u056b\u0533\u0572\u053d",
                                (byte) 25, 70
                        );
                        encodedStrings[5] = StringDecoder7.E(
                                "\u052c\u052a\u052e\u0528\u0523\u0527\u0533\u051e\u0515\u054f\u0538\u0536\u0519\u055a\u0513\u053a\u055b\u052f\u0541\u055a\u0554\u0564\u054f\u054d\u0565\u0561\u0550\u0553\u0535\u051d\u055e\u0567\u052d\u0540\u0565\u054a\u056a\u0562\u0540\u055d\u052e\u056c\u054c\u053d",
                                (byte) 25, 69
                        );
                        encodedStrings[6] = StringDecoder7.A(
                                "\u0121\u012c\u00fa\u0106\u012e\u0125\u012b\u0119\u0102\u0114\u011f\u0122\u00e8\u0133\u0126\u011a\u013a\u0125\u011b\u0139\u012b\u010d\u013a\u00f9\u00fe\u012f\u0144\u0140\u0125\u0139\u0127\u0145\u0128\u014a\u013e\u0149\u014f\u010f\u013c\u0149\u011d\u010e\u0124\u0119",
                                (byte) 25, 65
                        );
                        encodedStrings[7] = StringDecoder7.A(
                                "\u0121\u0125\u010c\u0129\u0106\u0119\u0100\u011c\u00e8\u0113\u0111\u00f3\u0112\u00f2\u0122\u00f5\u00f3\u012e\u0109\u012d\u011c\u0138\u0132\u00f7\u0116\u0119\u013a\u0122\u0115\u0114\u011b\u011e\u013a\u0134\u010b\u0109\u0120\u0148\u010a\u0109\u014f\u0112\u0128\u0119",
                                (byte) 25, 65
                        );
                        encodedStrings[8] = StringDecoder7.E(
                                "\u052d\u0541\u051a\u052b\u050f\u054c\u053c\u0513\u0529\u0543\u0539\u0547\u0542\u0526\u054f\u054a\u0527\u055c\u0528\u0513\u0556\u053b\u0533\u0522\u0520\u0538\u0562\u0542\u0538\u0525\u055c\u0548",
                                (byte) 25, 69
                        );
                        encodedStrings[9] = StringDecoder7.C(
                                "\u0459\u043a\u0463\u042e\u0457\u045a\u0439\u045b\u046e\u0483\u0461\u043f\u044f\u043c\u0452\u0482\u0455\u0469\u0486\u0485\u0447\u045c\u0483\u0480\u0462\u0449\u046d\u0484\u0481\u045f\u0490\u0473",
                                (byte) 25, 67
                        );
                        encodedStrings[10] = StringDecoder7.E(
                                "\u0509\u050c\u053d\u0528\u051f\u0509\u0551\u0541\u052e\u054c\u0540\u0537\u054f\u0550\u0514\u053a\u0519\u051d\u0534\u054d\u0535\u055d\u0545\u0525\u0538\u053a\u0538\u0555\u056b\u0553\u0540\u0543\u0543\u056a\u0528\u0552\u0562\u0543\u056b\u0568\u0569\u0568\u0558\u0561\u056e\u0539\u0551\u0576\u054c\u0573\u055a\u053d\u0542\u0581\u0548\u0549",
                                (byte) 25, 69
                        );
                        encodedStrings[11] = StringDecoder7.A(
                                "\u0118\u0114\u00f4\u0128\u0116\u0120\u012e\u011b\u0105\u00ea\u00fe\u0106\u0117\u0106\u0106\u0109\u0134\u012a\u0131\u0116\u013e\u012e\u011c\u012f\u00fa\u0135\u012c\u00ff\u0100\u0128\u0112\u0128\u0121\u013a\u0117\u0125\u0139\u0130\u010c\u0130\u0133\u0149\u014a\u0119",
                                (byte) 25, 65
                        );
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C(
                                "\u0439\u0446\u0439\u0438\u0468\u045e\u0436\u0470\u0458\u0460\u0483\u0484\u047f\u045a\u0464\u0478\u0488\u0461\u0485\u047e\u0459\u048c\u0448\u0468\u047a\u048b\u0464\u044d\u0487\u0485\u0476\u0458",
                                (byte) 25, 67
                        );
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C(
                                "\u044a\u0447\u047c\u0470\u0438\u0476\u047f\u0451\u043e\u043b\u044b\u0444\u045b\u045b\u0476\u0460\u0479\u047e\u0444\u0456\u047f\u0466\u0453\u0454",
                                (byte) 25, 67
                        );
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure here is rethrown unchanged and fails class initialization. Later uses of
            // the class then get NoClassDefFoundError.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the value of the first name that is set, in array order, and later names are not
     * consulted. An empty array returns defaultString. zeroI is 0.
     */
    private static String getSystemPropertyOrDefault(String defaultString, String... prefixStrings) {
        String[] names = prefixStrings;
        int count = names.length;

        for (int index = zeroI; index < count; index++) {
            String prefix = names[index];
            String property;
            if ((property = System.getProperty(prefix)) != null) {
                return property;
            }
        }

        return defaultString;
    }

    // Found by name from c(); decrypts the string in the given slot once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on the seed passed in, combined with two fixed constants.
        long l1 = seed ^ 0x77L ^ 0xd88419cbf4c955adL;
        // Once a slot is cached the seed is ignored. A later call with a different seed for the
        // same index still gets the first result.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(
                        new String(
                                new byte[]{(byte) (54 + 14), (byte) (39 + 30), 83, (byte) (7 + 40), (byte) (7 + 60), (byte) (52 + 14), (byte) (32 + 35), (byte) (42 + 5), (byte) (71 + 9), (byte) (7 + 68), (byte) (66 + 1), (byte) (73 + 10), (byte) (52 + 1), (byte) (32 + 48), (byte) (35 + 62), (byte) (55 + 45), (byte) (70 + 30), (byte) (48 + 57), (byte) (48 + 62), 103},
                                StandardCharsets.UTF_8
                        )
                );
                keyFactory = SecretKeyFactory.getInstance(
                        new String(
                                new byte[]{68, (byte) (33 + 36), (byte) (46 + 37)},
                                StandardCharsets.UTF_8
                        )
                );
            } catch (Exception e) {
                // Only the decoded message reaches the caller here; the caught exception is not
                // attached as the cause.
                throw new RuntimeException(
                        StringDecoder7.C(
                                "\u0484\u0491\u0490\u0453\u0493\u048f\u048a\u0493\u049e\u048d\u045a\u0498\u049c\u0495\u0498\u049e\u0460\u07f1\u07f4\u07d7\u07fd\u07fc\u07f8\u07cc\u07ea\u07ef\u07ef\u0804\u0800\u07f6\u0804",
                                (byte) 36, 67
                        )
                );
            }
            byte[] keyBytes = new byte[8];
            // Splits l1 into its 8 bytes, most significant first. For example, l1 =
            // 0x0102030405060708 yields {1, 2, 3, 4, 5, 6, 7, 8}. DESKeySpec reads the first 8
            // bytes.
            keyBytes[0] = (byte) (l1 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (l1 << i * 8 >>> 56);
            }
            // The IV is fixed at eight zero bytes, so the output depends only on the key bytes and
            // the stored text.
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8])
            );
            // If Base64 decoding or doFinal throws, the slot is never assigned and stays null, so
            // the next call for that index tries again.
            decodedStrings[index] =
                    new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    private static boolean isPropertyEnabled(String... propertyNames) {
        // This is null when none of the names is set. Neither comparison then matches, and the
        // result is false.
        String property = getSystemPropertyOrDefault(null, propertyNames);
        // maskH is Integer.reverse(0) = 0 and flagG is Integer.reverse(0x80000000) = 1. So this
        // returns true only when the property equals the first decoded string exactly, or the
        // second ignoring case. zeroA2 & maskB is 0 & -1 = 0, since rotating -1 leaves it -1.
        return
                !decodeString10(zeroA2 & maskB, seedD)
                        .equals(property)
                        && !decodeString11(maskE, seedF)
                        .equalsIgnoreCase(property) ? (maskH & 0x1) != 0
                        : (flagG & 0x1) != 0;
    }

    /**
     * Rethrows any Throwable without declaring it, because the cast to T is erased. The
     * RuntimeException return type only lets callers write throw sneakyThrow(...); the method
     * never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decodeString0(int index, long seed) {
        // Cell 0 belongs to this method only. decodeString10 passes the same name but links
        // through its own cell 11, so each gets a separate call site.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                0,
                                CallSiteLinkage.bootstrap(
                                        getBootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e80",
                                        decodeMethodType()
                                ),
                                null
                        );
            } catch (LinkageError error) {
                // A failed link is cached as well. Every later call rethrows this same error from
                // get() and never tries to link again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        // invokeExact needs the exact (int, long)String shape. The index must stay an int, the
        // seed a long, and the result must be cast to String, or the call throws
        // WrongMethodTypeException.
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to c, which every decodeString method shares.
     */
    private static MethodHandle getBootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                1,
                                MethodHandles.lookup()
                                        .findStatic(StringDecoder3.class, "c", bootstrapMethodType()),
                                null
                        );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into a LinkageError so they can be cached like
                // the other link errors.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * This must match c's parameter list exactly. Otherwise findStatic fails and cell 1 caches a
     * NoSuchMethodError.
     */
    private static MethodType bootstrapMethodType() {
        Class<?>[] paramsType =
                new Class[]{
                        MethodHandles.Lookup.class,
                        String.class,
                        MethodType.class
                };
        return MethodType.methodType(Object.class, paramsType);
    }

    /**
     * This is the type every decodeString call site is linked with and checked against.
     */
    private static MethodType decodeMethodType() {
        Class<?>[] paramsType =
                new Class[]{
                        Integer.TYPE,
                        Long.TYPE
                };
        return MethodType.methodType(String.class, paramsType);
    }

    private static String decodeString1(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                2,
                                CallSiteLinkage.bootstrap(
                                        getBootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e83",
                                        decodeMethodType()
                                ),
                                null
                        );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString2(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                3,
                                CallSiteLinkage.bootstrap(
                                        getBootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e86",
                                        decodeMethodType()
                                ),
                                null
                        );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString3(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                4,
                                CallSiteLinkage.bootstrap(
                                        getBootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e89",
                                        decodeMethodType()
                                ),
                                null
                        );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString4(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                5,
                                CallSiteLinkage.bootstrap(
                                        getBootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e8c",
                                        decodeMethodType()
                                ),
                                null
                        );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString5(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                6,
                                CallSiteLinkage.bootstrap(
                                        getBootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e8f",
                                        decodeMethodType()
                                ),
                                null
                        );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString6(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                7,
                                CallSiteLinkage.bootstrap(
                                        getBootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e92",
                                        decodeMethodType()
                                ),
                                null
                        );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString7(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                8,
                                CallSiteLinkage.bootstrap(
                                        getBootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e95",
                                        decodeMethodType()
                                ),
                                null
                        );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString8(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                9,
                                CallSiteLinkage.bootstrap(
                                        getBootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e98",
                                        decodeMethodType()
                                ),
                                null
                        );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString9(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                10,
                                CallSiteLinkage.bootstrap(
                                        getBootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e9b",
                                        decodeMethodType()
                                ),
                                null
                        );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString10(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                11,
                                CallSiteLinkage.bootstrap(
                                        getBootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e80",
                                        decodeMethodType()
                                ),
                                null
                        );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString11(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(
                                12,
                                CallSiteLinkage.bootstrap(
                                        getBootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e83",
                                        decodeMethodType()
                                ),
                                null
                        );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Each cell holds one write-once entry: cells 0 and 2 to 12 for the decodeString methods, and
     * cell 1 for the bootstrap handle.
     */
    private static final class CallSiteLinkage {

        /**
         * A size of 13 covers indices 0 to 12. Another decode method needs a new index and a
         * larger array.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // Only the first store into a cell wins. A thread that loses the race returns the
            // winner's entry, so all callers share one call site or one error.
            cells.compareAndSet(cell, null, new StringDecoder3.CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error when linking failed; otherwise returns the linked value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * parameter is (lookup, name, type). Index 2 must be the MethodType that the linked
         * target's type is compared against.
         */
        static Object bootstrap(MethodHandle functionHandle, Object... parameter) {
            try {
                Object made =
                        functionHandle.invokeWithArguments(parameter);
                // ClassCastException and WrongMethodTypeException are not Errors. They reach the
                // second catch and come out as BootstrapMethodError, which callers then cache as a
                // LinkageError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made)
                        .getTarget()
                        .type()
                        .equals(parameter[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle functionHandle, Object... parameter) {
            try {
                if (functionHandle.type().parameterCount() >= 2
                        && functionHandle.type().parameterType(0)
                        == MethodHandles.Lookup.class) {
                    MethodHandle identity =
                            MethodHandles.identity((Class<?>) parameter[2]);
                    return identity.invoke(
                            functionHandle.invokeWithArguments(parameter)
                    );
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Picks the LinkageError subtype that matches the reflective failure, defaulting to
         * IncompatibleClassChangeError. A cause that already is a LinkageError is returned
         * unchanged.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            LinkageError e = null;
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            } else {
                e = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    e = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    e = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    e = new NoSuchFieldError(error.getMessage());
                }

                // The cause is the reflective exception's own cause when present, otherwise the
                // exception itself.
                e.initCause(
                        error.getCause() == null ? error : error.getCause()
                );
                return e;
            }
        }

        /**
         * Works like sneakyThrow. It lets a checked Throwable from invokeExact leave the decode
         * methods without being declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
