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

import lombok.Generated;

public class MessageTemplate2 {
    private String titleTemplate;
    private String bodyTemplate;
    private int titleStyle = reverseZero;
    private int bodyStyle = decryptIntShift3;
    private int durationTicks = reverseMaskOne;

    public void dispatch(ActionHandler player, Object... templateArgs) {
        int style = bodyStyle;
        if (titleTemplate == null || bodyTemplate == null || style <= 0 || player == null || !PasswordPolicy.settings.titlesEnabled()) {
            return;
        }

        String username = player.getName();
        String title = TextFormatUtils.formatTemplate(titleTemplate.replace(siteString0(decryptIntShift9, decryptLongKey15), username), templateArgs);
        String body = TextFormatUtils.formatTemplate(bodyTemplate.replace(siteString1(decryptIntShift10, decryptLongKey21), username), templateArgs);

        player.connect(title, body, titleStyle, style, durationTicks);
    }

    @Override
    @Generated
    public String toString() {
        return siteString2(decryptIntShift4, decryptLongKey16) + titleTemplate
                + siteString3(decryptIntShift12 & decryptIntMask10, decryptLongKey12) + bodyTemplate
                + siteString4(decryptIntShift2, decryptLongKey13) + titleStyle
                + siteString5(decryptIntMask4, decryptLongKey3) + bodyStyle
                + siteString6(decryptIntMask8 & decryptIntMask12, decryptLongKey22) + durationTicks
                + siteString7(decryptIntMask2, decryptLongKey9 ^ decryptLongKey23);
    }

    public boolean isEnabled() {
        if (this.titleTemplate == null || this.bodyTemplate == null) {
            return (disabledFlags & 1) != 0;
        }

        return (enabledFlags & 1) != 0;
    }

    public static MessageTemplate2 load(String prefix, ConfigStore config) {
        if (!config.hasKey(prefix + siteString8(decryptIntShift1, decryptLongKey7 ^ decryptLongKey5)) || !config.hasKey(prefix + siteString9(decryptIntMask14 & decryptIntMask3, decryptLongKey11))) {
            return EmptyStrings.emptyTemplate;
        }

        MessageTemplate2 template = new MessageTemplate2();
        template.titleTemplate = NameNormalizer.replaceMarkersA(config.getString(prefix + siteString10(decryptIntShift7, decryptLongKey24), siteString11(decryptIntMask11 & decryptIntMask5, decryptLongKey6)));
        template.bodyTemplate = NameNormalizer.replaceMarkersA(config.getString(prefix + siteString12(decryptIntShift5, decryptLongKey14), siteString13(decryptIntShift6 & decryptIntMask13, decryptLongKey10)));

        if (config.hasKey(prefix + siteString14(decryptIntMask17 & decryptIntMask6, decryptLongKey20))) {
            template.titleStyle = config.keys(prefix + siteString15(decryptIntMask7 & decryptIntMask15, decryptLongKey17));
        }

        if (config.hasKey(prefix + siteString16(decryptIntShift8, decryptLongKey18 ^ decryptLongKey8))) {
            template.bodyStyle = config.keys(prefix + siteString17(decryptIntMask16 & decryptIntMask9, decryptLongKey2));
        }

        if (config.hasKey(prefix + siteString18(decryptIntShift11, decryptLongKey1 ^ decryptLongKey4))) {
            template.durationTicks = config.keys(prefix + siteString19(decryptIntMask1, decryptLongKey19 ^ decryptLongKey25));
        }

        return template;
    }

    // Bootstrap that links each string call site to the decrypting method "a".
    private static Object c(java.lang.invoke.MethodHandles.Lookup lookup, String callSiteName, java.lang.invoke.MethodType type) {
        try {
            Class<?> target = MessageTemplate2.class;
            java.lang.invoke.MethodHandles.Lookup targetLookup = lookup;
            return new MutableCallSite(
                    targetLookup.findStatic(
                            target,
                            new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8),
                            java.lang.invoke.MethodType.fromMethodDescriptorString(
                                    StringDecoder7.E("\u0522\u0544\u0546\u0526\u054a\u0569\u0561\u0577\u0563\u0532\u0570\u0566\u0574\u056e\u0537\u055c\u057e\u057d\u0575\u057b\u0575\u054a", (byte) 62, 69),
                                    MessageTemplate2.class.getClassLoader()))
                            .asType(type));
        } catch (Exception exception) {
            RuntimeException failure = new RuntimeException(StringDecoder7.A("\u015e\u016b\u016a\u012d\u016d\u0169\u0164\u016d\u0178\u0167\u0134\u0172\u0176\u016f\u0172\u0178\u013a\u04cd\u04ce\u04b1\u04c6\u04ca\u04d0\u04db\u04c5\u014e", (byte) 62, 65) + callSiteName + StringDecoder7.B("\u0135", (byte) 62, 66) + type.toString());
            failure.initCause(exception);
            throw failure;
        }
    }

    // Fills the table of encrypted strings that "a" decrypts on demand.
    private static void initTables() {
        try {
            keySeed = 7318833061288402101L;
            long keyBits = keySeed ^ 0xbe1d9e087600ef8eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{
                    (byte) (19 + 49),
                    (byte) (59 + 10),
                    (byte) (37 + 46),
                    (byte) (43 + 4),
                    (byte) (66 + 1),
                    (byte) (38 + 28),
                    (byte) 67,
                    (byte) (38 + 9),
                    (byte) (44 + 36),
                    (byte) (37 + 38),
                    (byte) (60 + 7),
                    (byte) (30 + 53),
                    (byte) (5 + 48),
                    (byte) (31 + 49),
                    (byte) (88 + 9),
                    (byte) (19 + 81),
                    (byte) 100,
                    (byte) (13 + 92),
                    (byte) (8 + 102),
                    (byte) (14 + 89)
            }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                    (byte) 68, (byte) (10 + 59), (byte) 83
            }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (keyBits >>> 56));

            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte) ((int) (keyBits << byteIndex * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stageCount = 1;

            for (int stage = 0; stage < stageCount; ++stage) {
                switch (stage) {
                    case 0:
                        encodedTable[0] = StringDecoder7.E("\u0522\u054f\u054f\u0502\u0508\u053d\u0526\u053f\u0525\u050c\u0523\u051c", (byte) 24, 69);
                        encodedTable[1] = StringDecoder7.A("\u00fd\u012a\u012a\u00dd\u00e3\u0118\u0101\u011a\u0100\u00e7\u00fe\u00f7", (byte) 24, 65);
                        encodedTable[2] = StringDecoder7.A("\u0104\u0111\u00f4\u0126\u0108\u00fe\u0116\u00e8\u00f8\u00fa\u00fe\u00f7", (byte) 24, 65);
                        encodedTable[3] = StringDecoder7.C("\u0473\u044d\u044c\u0474\u0456\u045b\u0455\u043d\u043c\u043b\u045d\u046b\u0472\u0442\u0458\u0471\u0486\u045d\u047e\u0458\u0440\u0453\u0450\u0451", (byte) 24, 67);
                        encodedTable[4] = StringDecoder7.F("\u0529\u0536\u0519\u054b\u052d\u0523\u053b\u050d\u051d\u051f\u0523\u051c", (byte) 24, 70);
                        encodedTable[5] = StringDecoder7.B("\u011c\u010a\u00dc\u0123\u0108\u011c\u0121\u0120\u0131\u012d\u0112\u00f7", (byte) 24, 66);
                        encodedTable[6] = StringDecoder7.A("\u0125\u00ff\u00fe\u0126\u0108\u010d\u0107\u00ef\u00ee\u00ed\u010f\u011d\u0124\u00f4\u010a\u0123\u0138\u010f\u0130\u010a\u00f2\u0105\u0102\u0103", (byte) 24, 65);
                        encodedTable[7] = StringDecoder7.F("\u0541\u052f\u0501\u0548\u052d\u0541\u0546\u0545\u0556\u0552\u0537\u051c", (byte) 24, 70);
                        encodedTable[8] = StringDecoder7.D("\u0466\u0460\u0477\u0456\u0469\u045a\u046c\u0456\u0451\u0450\u045f\u0441\u044d\u0464\u0461\u047f\u0479\u0446\u045b\u0477\u0457\u0479\u0450\u0451", (byte) 24, 68);
                        encodedTable[9] = StringDecoder7.B("\u0118\u0112\u0129\u0108\u011b\u010c\u011e\u0108\u0103\u0102\u0111\u00f3\u00ff\u0116\u0113\u0131\u012b\u00f8\u010d\u0129\u0109\u012b\u0102\u0103", (byte) 24, 66);
                        encodedTable[10] = StringDecoder7.D("\u0466\u0460\u0477\u0456\u0469\u045a\u046c\u0456\u0451\u0450\u045c\u0438\u0454\u043f\u047a\u0461\u045b\u0481\u0473\u0486\u0466\u0453\u0450\u0451", (byte) 24, 68);
                        encodedTable[11] = StringDecoder7.F("\u053d\u0537\u054e\u052d\u0540\u0531\u0543\u052d\u0528\u0527\u0533\u050f\u052b\u0516\u0551\u0538\u0532\u0558\u054a\u055d\u053d\u052a\u0527\u0528", (byte) 24, 70);
                        encodedTable[12] = StringDecoder7.E("\u053d\u0537\u054e\u052d\u0540\u0531\u0543\u052d\u0528\u0527\u0533\u0515\u0523\u0528\u0550\u055a\u0514\u052f\u051c\u052b\u0519\u053a\u0527\u0528", (byte) 24, 69);
                        encodedTable[13] = StringDecoder7.B("\u0118\u0112\u0129\u0108\u011b\u010c\u011e\u0108\u0103\u0102\u010e\u00f0\u00fe\u0103\u012b\u0135\u00ef\u010a\u00f7\u0106\u00f4\u0115\u0102\u0103", (byte) 24, 66);
                        encodedTable[14] = StringDecoder7.B("\u0129\u00e1\u00fe\u0129\u00eb\u00ff\u00f9\u0102\u00fe\u012d\u00fc\u00eb\u012c\u0129\u010e\u0104\u012b\u013a\u010a\u0103\u0132\u011e\u0114\u011f\u0130\u00fe\u013d\u0113\u0120\u0122\u011c\u0125\u011b\u0111\u0106\u013a\u011f\u0128\u012d\u0120\u0121\u011d\u012d\u0113\u0141\u0112\u0110\u0120\u0121\u0141\u0131\u0137\u0133\u014b\u0122\u0123", (byte) 24, 66);
                        encodedTable[15] = StringDecoder7.E("\u051b\u054a\u051b\u0509\u0543\u052e\u053f\u0554\u0542\u0557\u0545\u052f\u0547\u0511\u0543\u0526\u054e\u051c\u0549\u0539\u0532\u052a\u0527\u0528", (byte) 24, 69);
                        encodedTable[16] = StringDecoder7.C("\u0430\u044d\u046d\u0456\u0443\u0464\u0447\u0449\u044e\u043c\u0481\u0471\u045d\u0479\u045b\u043c\u0471\u0467\u0446\u0442\u045d\u0489\u0450\u0451", (byte) 24, 67);
                        encodedTable[17] = StringDecoder7.F("\u0509\u0547\u0547\u0523\u0544\u052a\u0527\u0553\u0550\u054a\u0536\u0533\u0524\u055a\u0533\u0546\u052b\u053e\u0560\u051d\u0519\u053a\u0527\u0528", (byte) 24, 70);
                        encodedTable[18] = StringDecoder7.F("\u0516\u0509\u051c\u0543\u0542\u050e\u050a\u050e\u0514\u0533\u0545\u051c", (byte) 24, 70);
                        encodedTable[19] = StringDecoder7.E("\u0543\u0507\u0507\u053b\u0545\u051e\u0551\u0514\u053e\u0530\u0551\u051c", (byte) 24, 69);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.F("\u0521\u051d\u053c\u0522\u0546\u054d\u0520\u0534\u0540\u054e\u0510\u0545\u0525\u0548\u0531\u0546\u0559\u053d\u0536\u053c\u054b\u0560\u0527\u0528", (byte) 24, 70);
                        encodedTable[1] = StringDecoder7.B("\u00f5\u00f7\u00e0\u012a\u011a\u00ec\u010a\u00ee\u012f\u0121\u0100\u0127\u00ec\u0114\u00f0\u012d\u010a\u00f6\u011a\u0114\u00f8\u012b\u0102\u0103", (byte) 24, 66);
                        encodedTable[2] = StringDecoder7.B("\u0125\u0124\u010a\u0117\u0119\u012d\u012d\u010d\u0127\u00fa\u0103\u0107\u0132\u00fd\u0128\u00e9\u00f1\u0111\u0107\u0123\u0138\u0115\u0102\u0103", (byte) 24, 66);
                        encodedTable[3] = StringDecoder7.D("\u0473\u044d\u044c\u0474\u0456\u045b\u0455\u043d\u043c\u043b\u045c\u043a\u0452\u047d\u043c\u0458\u047f\u0456\u0487\u045b\u0481\u0479\u0450\u0451", (byte) 24, 68);
                        encodedTable[4] = StringDecoder7.E("\u053d\u053d\u052b\u0526\u050b\u052b\u0549\u0511\u050f\u052a\u054d\u0548\u0542\u0532\u0528\u052c\u050f\u053a\u052b\u0552\u0538\u0550\u0527\u0528", (byte) 24, 69);
                        encodedTable[5] = StringDecoder7.F("\u0503\u0540\u0527\u052f\u054e\u0512\u052e\u0551\u0555\u0551\u0523\u051c", (byte) 24, 70);
                        encodedTable[6] = StringDecoder7.C("\u0473\u044d\u044c\u0474\u0456\u045b\u0455\u043d\u043c\u043b\u045e\u0437\u043e\u0471\u0478\u0463\u0452\u0458\u0478\u0446\u0457\u0453\u0450\u0451", (byte) 24, 67);
                        encodedTable[7] = StringDecoder7.A("\u00e2\u0126\u0101\u0109\u0125\u011e\u0102\u012f\u00f0\u00fe\u010e\u00f7", (byte) 24, 65);
                        encodedTable[8] = StringDecoder7.E("\u053d\u0537\u054e\u052d\u0540\u0531\u0543\u052d\u0528\u0527\u0536\u0536\u050f\u052a\u053b\u0555\u0529\u0558\u055c\u0538\u0558\u055e\u0542\u0562\u0522\u0520\u0542\u0543\u0536\u0567\u055f\u053a", (byte) 24, 69);
                        encodedTable[9] = StringDecoder7.F("\u053d\u0537\u054e\u052d\u0540\u0531\u0543\u052d\u0528\u0527\u0536\u0531\u054c\u0558\u052f\u0558\u0553\u0515\u0527\u0517\u052a\u0518\u0555\u0554\u053d\u0559\u0556\u055d\u0538\u0526\u054a\u053d", (byte) 24, 70);
                        encodedTable[10] = StringDecoder7.A("\u0118\u0112\u0129\u0108\u011b\u010c\u011e\u0108\u0103\u0102\u0111\u00ed\u010d\u0123\u0123\u0106\u00f7\u0125\u0127\u010a\u00fc\u0105\u0102\u0103", (byte) 24, 65);
                        encodedTable[11] = StringDecoder7.E("\u053d\u0537\u054e\u052d\u0540\u0531\u0543\u052d\u0528\u0527\u0535\u0556\u0548\u0552\u0514\u0554\u052b\u0530\u054e\u0517\u0529\u053a\u0527\u0528", (byte) 24, 69);
                        encodedTable[12] = StringDecoder7.E("\u053d\u0537\u054e\u052d\u0540\u0531\u0543\u052d\u0528\u0527\u0534\u052a\u0511\u0529\u054e\u0513\u054a\u0550\u054b\u0560\u0556\u052b\u054e\u0550\u051b\u0530\u0538\u0562\u0536\u0569\u056a\u0558", (byte) 24, 69);
                        encodedTable[13] = StringDecoder7.E("\u053d\u0537\u054e\u052d\u0540\u0531\u0543\u052d\u0528\u0527\u0536\u0537\u0524\u053b\u052f\u053a\u0547\u0559\u0515\u0548\u051c\u0560\u0551\u0542\u0533\u0553\u054f\u0527\u055d\u0558\u0553\u0568", (byte) 24, 69);
                        encodedTable[14] = StringDecoder7.B("\u0129\u00e1\u00fe\u0129\u00eb\u00ff\u00f9\u0102\u00fe\u012d\u00fc\u00eb\u012c\u0129\u010e\u0104\u012b\u013a\u010a\u0103\u0132\u011e\u0114\u011f\u0130\u00fe\u013d\u0113\u0120\u0122\u011c\u0125\u011b\u0111\u0106\u013a\u011f\u0128\u012d\u0120\u0121\u011d\u012c\u013b\u012d\u0114\u0133\u0137\u0149\u010b\u010c\u0145\u0138\u014b\u0122\u0123", (byte) 24, 66);
                        encodedTable[15] = StringDecoder7.E("\u051b\u054a\u051b\u0509\u0543\u052e\u053f\u0554\u0542\u0557\u0546\u0549\u0542\u050c\u0555\u0537\u0546\u051a\u052f\u0539\u055f\u0550\u0527\u0528", (byte) 24, 69);
                        encodedTable[16] = StringDecoder7.B("\u00e2\u00ff\u011f\u0108\u00f5\u0116\u00f9\u00fb\u0100\u00ee\u0130\u00f2\u00eb\u00f2\u0136\u0121\u0121\u013a\u012e\u00f8\u0117\u0105\u0102\u0103", (byte) 24, 66);
                        encodedTable[17] = StringDecoder7.B("\u00e4\u0122\u0122\u00fe\u011f\u0105\u0102\u012e\u012b\u0125\u010f\u00fc\u0121\u0122\u0103\u0121\u00f5\u010f\u013b\u00f7\u00f4\u012b\u0102\u0103", (byte) 24, 66);
                        encodedTable[18] = StringDecoder7.C("\u0463\u044a\u0472\u045a\u046b\u0438\u0439\u047a\u0468\u046d\u0454\u0457\u045a\u044c\u0483\u043f\u045a\u0480\u0454\u0458\u0472\u0463\u0450\u0451", (byte) 24, 67);
                        encodedTable[19] = StringDecoder7.D("\u0443\u0435\u0457\u0473\u047a\u044c\u0468\u0436\u0467\u0451\u0472\u0445", (byte) 24, 68);
                        break;
                    case 2:
                        encodedTable[0] = StringDecoder7.C("\u0431\u044c\u0458\u046d\u0479\u043b\u0436\u0451\u043c\u046e\u0459\u0439\u045b\u0464\u0477\u043e\u0440\u0454\u0460\u0479\u0469\u0489\u0450\u0451", (byte) 24, 67);
                        break;
                    case 4:
                        encodedTable[0] = StringDecoder7.D("\u045f\u044b\u0479\u0450\u046d\u0439\u0432\u0447\u0449\u045c\u047e\u0455\u045c\u046f\u045a\u0480\u047b\u0457\u0455\u0448\u0452\u0479\u0450\u0451", (byte) 24, 68);
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrows(throwable);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = key ^ 0xfL ^ 0xbe1d9e087600ef8eL;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{
                        (byte) (27 + 41),
                        (byte) (3 + 66),
                        (byte) (67 + 16),
                        (byte) 47,
                        (byte) (29 + 38),
                        (byte) (18 + 48),
                        (byte) (37 + 30),
                        (byte) (43 + 4),
                        (byte) (47 + 33),
                        (byte) (70 + 5),
                        (byte) (35 + 32),
                        (byte) (64 + 19),
                        (byte) (18 + 35),
                        (byte) (76 + 4),
                        (byte) 97,
                        (byte) (4 + 96),
                        (byte) (84 + 16),
                        (byte) (2 + 103),
                        (byte) (105 + 5),
                        (byte) (19 + 84)
                }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                        (byte) 68, (byte) (2 + 67), (byte) 83
                }, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                RuntimeException failure = new RuntimeException(StringDecoder7.D("\u0562\u056f\u056e\u0531\u0571\u056d\u0568\u0571\u057c\u056b\u0538\u0576\u057a\u0573\u0576\u057c\u053e\u08d1\u08d2\u08b5\u08ca\u08ce\u08d4\u08df\u08c9", (byte) 110, 68));
                throw failure;
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (keyBits >>> 56));

            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte) ((int) (keyBits << byteIndex * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[index])), StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrows(Throwable exception) throws T {
        throw (T) exception;
    }

    private static String siteString0(int arg0, long arg1) {
        CallSiteCache cell = CallSiteCache.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(MessageTemplate2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String siteString1(int arg0, long arg1) {
        CallSiteCache cell = CallSiteCache.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString2(int arg0, long arg1) {
        CallSiteCache cell = CallSiteCache.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString3(int arg0, long arg1) {
        CallSiteCache cell = CallSiteCache.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString4(int arg0, long arg1) {
        CallSiteCache cell = CallSiteCache.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString5(int arg0, long arg1) {
        CallSiteCache cell = CallSiteCache.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString6(int arg0, long arg1) {
        CallSiteCache cell = CallSiteCache.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString7(int arg0, long arg1) {
        CallSiteCache cell = CallSiteCache.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString8(int arg0, long arg1) {
        CallSiteCache cell = CallSiteCache.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString9(int arg0, long arg1) {
        CallSiteCache cell = CallSiteCache.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString10(int arg0, long arg1) {
        CallSiteCache cell = CallSiteCache.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString11(int arg0, long arg1) {
        CallSiteCache cell = CallSiteCache.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString12(int arg0, long arg1) {
        CallSiteCache cell = CallSiteCache.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString13(int arg0, long arg1) {
        CallSiteCache cell = CallSiteCache.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString14(int arg0, long arg1) {
        CallSiteCache cell = CallSiteCache.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString15(int arg0, long arg1) {
        CallSiteCache cell = CallSiteCache.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString16(int arg0, long arg1) {
        CallSiteCache cell = CallSiteCache.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString17(int arg0, long arg1) {
        CallSiteCache cell = CallSiteCache.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString18(int arg0, long arg1) {
        CallSiteCache cell = CallSiteCache.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static String siteString19(int arg0, long arg1) {
        CallSiteCache cell = CallSiteCache.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(21);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            } else if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            } else if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static int encodedCacheSize;
    private static int encodedTableSize;
    private static String[] decodedCache;
    private static String[] encodedTable;

    static {
        encodedCacheSize = (-1610612736 >>> 27 | -1610612736 << ~27 + 1) & ~0;
        encodedTableSize = Integer.reverse(671088640);
        decodedCache = new String[encodedCacheSize];
        encodedTable = new String[encodedTableSize];
        initTables();
    }

    private static long decryptLongKey1 = Long.reverse(-5964069729190704730L);
    private static long decryptLongKey2 = Long.reverse(6718066821484612006L);
    private static int decryptIntMask1 = Integer.reverse(-1342177280);
    private static int decryptIntShift1 = 32768 >>> 14 | 32768 << ~14 + 1;
    private static long decryptLongKey3 = Long.reverse(6718066821484612006L);
    private static int decryptIntShift2 = (2048 >>> 103 | 2048 << ~103 + 1) & ~0;
    private static int decryptIntMask2 = Integer.reverse(-939524096);
    private static long decryptLongKey4 = Long.reverse(-1152921504606846976L);
    private static int decryptIntMask3 = (-1 >>> 92 | -1 << -92) & ~0;
    private static long decryptLongKey5 = Long.reverse(-1152921504606846976L);
    private static long decryptLongKey6 = Long.reverse(6718066821484612006L);
    private static long decryptLongKey7 = Long.reverse(-5964069729190704730L);
    private static int decryptIntShift3 = (60 >>> 1 | 60 << ~1 + 1) & ~0;
    private static int decryptIntMask4 = Integer.reverse(-2013265920);
    private static long decryptLongKey8 = Long.reverse(-1152921504606846976L);
    private static long decryptLongKey9 = Long.reverse(-5964069729190704730L);
    private static long decryptLongKey10 = Long.reverse(6718066821484612006L);
    private static int decryptIntShift4 = 14 >>> 224 | 14 << -224;
    private static int decryptIntMask5 = Integer.reverse(-1);
    private static long decryptLongKey11 = Long.reverse(6718066821484612006L);
    private static int decryptIntMask6 = -1 >>> 245 | -1 << -245;
    private static int decryptIntShift5 = 6144 >>> 74 | 6144 << -74;
    private static int reverseZero = Integer.reverse(0);
    private static long decryptLongKey12 = Long.reverse(6718066821484612006L);
    private static int decryptIntMask7 = (603979776 >>> 250 | 603979776 << -250) & ~0;
    private static int decryptIntMask8 = Integer.reverse(1207959552);
    private static long keySeed;
    private static int decryptIntMask9 = Integer.reverse(-1);
    private static int decryptIntShift6 = 58720256 >>> 23 | 58720256 << ~23 + 1;
    private static long decryptLongKey13 = Long.reverse(6718066821484612006L);
    private static long decryptLongKey14 = Long.reverse(6718066821484612006L);
    private static int decryptIntShift7 = Integer.reverse(536870912);
    private static int decryptIntShift8 = (10240 >>> 10 | 10240 << ~10 + 1) & ~0;
    private static long decryptLongKey15 = Long.reverse(6718066821484612006L);
    private static int decryptIntShift9 = 0 >>> 44 | 0 << ~44 + 1;
    private static long decryptLongKey16 = Long.reverse(6718066821484612006L);
    private static int decryptIntMask10 = (-1 >>> 45 | -1 << ~45 + 1) & ~0;
    private static int decryptIntMask11 = Integer.reverse(-1610612736);
    private static int decryptIntMask12 = Integer.reverse(-1);
    private static long decryptLongKey17 = Long.reverse(6718066821484612006L);
    private static int decryptIntMask13 = -1 >>> 162 | -1 << ~162 + 1;
    private static int decryptIntShift10 = 131072 >>> 113 | 131072 << ~113 + 1;
    private static int decryptIntMask14 = Integer.reverse(-1073741824);
    private static long decryptLongKey18 = Long.reverse(-5964069729190704730L);
    private static int decryptIntMask15 = Integer.reverse(-1);
    private static long decryptLongKey19 = Long.reverse(-5964069729190704730L);
    private static int decryptIntMask16 = 738197504 >>> 154 | 738197504 << -154;
    private static int decryptIntShift11 = 3 >>> 254 | 3 << ~254 + 1;
    private static long decryptLongKey20 = Long.reverse(6718066821484612006L);
    private static int decryptIntMask17 = Integer.reverse(268435456);
    private static int reverseMaskOne = Integer.reverse(1610612736);
    private static long decryptLongKey21 = Long.reverse(6718066821484612006L);
    private static long decryptLongKey22 = Long.reverse(6718066821484612006L);
    private static long decryptLongKey23 = Long.reverse(-1152921504606846976L);
    private static long decryptLongKey24 = Long.reverse(6718066821484612006L);
    private static long decryptLongKey25 = Long.reverse(-1152921504606846976L);
    private static int decryptIntShift12 = 960 >>> 230 | 960 << -230;
    private static int enabledFlags = (8192 >>> 205 | 8192 << -205) & ~0;
    private static int disabledFlags = Integer.reverse(0);
}
