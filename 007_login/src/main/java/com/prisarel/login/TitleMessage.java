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

public class TitleMessage {
    private static String[] encryptedStrings;
    private static String[] decryptedCache;
    private static int zeroInt;
    private static int flagOne;
    private static int flagTwo;
    private static int defaultFadeOut;
    private static long flagZero;
    private static long sizeOne;
    private static long indexZero;
    private static int siteSeedA;
    private static long siteKeyA;
    private static long siteKeyB;
    private static int siteSeedB;
    private static int siteMaskB;
    private static int siteMaskA;
    private static long cacheSize;
    private static int stringCount;
    private static int maskOne;
    private static long tokenKey;
    private static int tokenIndexA;
    private static long tokenKeyB;
    private static int keyLowS;
    private static long pathKey;
    private static int textIndexA;
    private static long textKeyA;
    private static long textKeyB;
    private static int textIndexB;
    private static long textKeyC;
    private static long textKeyD;
    private static int textIndexC;
    private static long textKeyE;
    private static long textKeyF;
    private static int keyIndexA;
    private static int keyIndexB;
    private static long keyHighA;
    private static int tagCodeD;
    private static long seedKeyC;
    private static long seedKeyD;
    private static int tagCodeC;
    private static long seedKeyA;
    private static int tagCodeA;
    private static int tokenIndexB;
    private static long seedKeyB;
    private static int tagCodeB;
    private static long tokenKeyC;
    private static int label0Index;
    private static long label0KeyHigh;
    private static long label0KeyLow;
    private static int label1Index;
    private static long label1KeyHigh;
    private static long label1KeyLow;
    private static int label2IndexA;
    private static int label2IndexB;
    private static long label2Key;
    private static int label3IndexA;
    private static int label3IndexB;
    private static long label3Key;
    private static int label4Index;
    private static long label4Key;
    private static int label5Index;
    private static long label5KeyHigh;
    private static long label5KeyLow;
    private static int cacheLength;
    private static int decodedLength;
    private String titleText;
    private String subtitleText;
    private int fadeIn = flagTwo;
    private int stay = flagOne;
    private int fadeOut;

    public TitleMessage() {
        fadeOut = defaultFadeOut;
    }

    // Looked up by name from the call site bootstrap; decrypts and caches the string at the given index
    private static String a(int stringIndex, long encodedTwoInts) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        encodedTwoInts ^= 3L;
        encodedTwoInts ^= 0xA71226A42A45A667L;
        if (decryptedCache[stringIndex] == null){
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68,69,83,47,67,66,67,47,80,75,67,83,53,80,97,100,100,105,110,103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68,69,83}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("\u0561\u056e\u056d\u0530\u0570\u056c\u0567\u0570\u057b\u056a\u0537\u0575\u0579\u0572\u0575\u057b\u053d\u08c7\u08cd\u08ac\u08db\u08a7\u08d4\u08c7\u08de\u08d3\u08c9\u08de\u08b5\u08e0\u08d1\u08e4", (byte) 66, 70));
            }

            byte[] keyBytes;

            keyBytes = new byte[8];
            keyBytes[0] = (byte)(encodedTwoInts >>> 56);

            for(int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte)(encodedTwoInts << index * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }

        return decryptedCache[stringIndex];
    }

    private static void initEncryptedStrings() {
        try {
            flagZero = 3955278969730474672L;
            long enstring2Key = flagZero;
            enstring2Key ^= 0xA71226A42A45A667L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68,69,83,47,67,66,67,47,80,75,67,83,53,80,97,100,100,105,110,103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68,69,83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(enstring2Key >>> 56);

            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte)(enstring2Key << index * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for(int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("\u0506\u0522\u051b\u0510\u052f\u053e\u0522\u052e\u0514\u0523\u0538\u051d", (byte) 96, 67);
                        encryptedStrings[1] = StringDecoder7.B("\u0170\u018c\u0185\u017a\u0199\u01a8\u018c\u0198\u017e\u018d\u01a2\u0187", (byte) 96, 66);
                        encryptedStrings[2] = StringDecoder7.C("\u0509\u051d\u053c\u0524\u0542\u054f\u0553\u053d\u0511\u0525\u0530\u051d", (byte) 96, 67);
                        encryptedStrings[3] = StringDecoder7.A("\u0172\u01ab\u01a4\u0174\u0187\u0194\u01b7\u017e\u01bd\u01c1\u01be\u017d\u01ae\u018f\u01c3\u01b9\u0182\u01a4\u01a0\u01cb\u01c9\u01a5\u0192\u0193", (byte) 96, 65);
                        encryptedStrings[4] = StringDecoder7.A("\u0173\u0187\u01a6\u018e\u01ac\u01b9\u01bd\u01a7\u017b\u018f\u019a\u0187", (byte) 96, 65);
                        encryptedStrings[5] = StringDecoder7.D("\u0519\u052e\u0509\u054d\u053f\u050c\u0541\u0512\u0547\u0536\u050f\u051d", (byte) 96, 68);
                        encryptedStrings[6] = StringDecoder7.F("\u054f\u0588\u0581\u0551\u0564\u0571\u0594\u055b\u059a\u059e\u059b\u055a\u058b\u056c\u05a0\u0596\u055f\u0581\u057d\u05a8\u05a6\u0582\u056f\u0570", (byte) 96, 70);
                        encryptedStrings[7] = StringDecoder7.F("\u0560\u0575\u0550\u0594\u0586\u0553\u0588\u0559\u058e\u057d\u0556\u0564", (byte) 96, 70);
                        encryptedStrings[8] = StringDecoder7.B("\u01a4\u0197\u01a9\u0172\u0176\u018b\u0177\u0195\u0178\u0178\u018b\u01bd\u01b2\u01b4\u019b\u01c6\u01a4\u0181\u017c\u0193\u01c8\u01cb\u0192\u0193", (byte) 96, 66);
                        encryptedStrings[9] = StringDecoder7.A("\u01a4\u0197\u01a9\u0172\u0176\u018b\u0177\u0195\u0178\u0178\u018b\u01bd\u01b2\u01b4\u019b\u01c6\u01a4\u0181\u017c\u0193\u01c8\u01cb\u0192\u0193", (byte) 96, 65);
                        encryptedStrings[10] = StringDecoder7.D("\u053a\u052d\u053f\u0508\u050c\u0521\u050d\u052b\u050e\u050e\u0523\u054b\u0543\u0548\u054c\u0527\u0535\u052c\u0551\u053a\u051b\u053b\u0528\u0529", (byte) 96, 68);
                        encryptedStrings[11] = StringDecoder7.C("\u053a\u052d\u053f\u0508\u050c\u0521\u050d\u052b\u050e\u050e\u0523\u054b\u0543\u0548\u054c\u0527\u0535\u052c\u0551\u053a\u051b\u053b\u0528\u0529", (byte) 96, 67);
                        encryptedStrings[12] = StringDecoder7.D("\u053a\u052d\u053f\u0508\u050c\u0521\u050d\u052b\u050e\u050e\u0520\u0527\u0556\u054d\u0558\u054a\u052c\u0555\u053b\u0561\u0542\u0561\u0528\u0529", (byte) 96, 68);
                        encryptedStrings[13] = StringDecoder7.B("\u01a4\u0197\u01a9\u0172\u0176\u018b\u0177\u0195\u0178\u0178\u018a\u0191\u01c0\u01b7\u01c2\u01b4\u0196\u01bf\u01a5\u01cb\u01ac\u01cb\u0192\u0193", (byte) 96, 66);
                        encryptedStrings[14] = StringDecoder7.D("\u052e\u0540\u052a\u052f\u052d\u050a\u050e\u0554\u0543\u0556\u0516\u052d\u0536\u0523\u054c\u0550\u051a\u051b\u0557\u055e\u0558\u0563\u0523\u0557\u0518\u055a\u0540\u053d\u0534\u0526\u0542\u053b\u055b\u0558\u0530\u052d\u053d\u0567\u0533\u0562\u056c\u0572\u056e\u056b\u0558\u0538\u0579\u0556\u0536\u056c\u0557\u056f\u0576\u055b\u0548\u0549", (byte) 96, 68);
                        encryptedStrings[15] = StringDecoder7.C("\u054b\u051c\u052b\u0526\u054a\u0553\u054e\u0515\u0526\u0548\u052c\u0546\u0526\u054a\u0532\u054b\u0551\u0557\u0517\u0556\u0542\u0551\u0528\u0529", (byte) 96, 67);
                        encryptedStrings[16] = StringDecoder7.A("\u018b\u0171\u018f\u018f\u01a8\u01b4\u0193\u0199\u0179\u0194\u01ab\u01af\u01bb\u0199\u017e\u01a5\u01b8\u01aa\u0182\u0185\u01aa\u0195\u0192\u0193", (byte) 96, 65);
                        encryptedStrings[17] = StringDecoder7.D("\u052e\u0519\u050f\u054d\u0509\u0509\u0510\u0552\u054e\u050f\u0514\u054a\u0514\u054f\u0538\u0550\u0553\u0527\u0561\u051a\u054e\u053b\u0528\u0529", (byte) 96, 68);
                        encryptedStrings[18] = StringDecoder7.D("\u050d\u050a\u0530\u051d\u0549\u0545\u0514\u0542\u0537\u0558\u0556\u051d", (byte) 96, 68);
                        encryptedStrings[19] = StringDecoder7.A("\u018f\u0182\u01bb\u01a9\u01b4\u01b8\u01b3\u0177\u01af\u0192\u01b0\u0187", (byte) 96, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0593\u054c\u058d\u054a\u0574\u0585\u0597\u056f\u0558\u0575\u055b\u059a\u0560\u057c\u0597\u05a2\u055f\u0570\u056f\u057c\u057f\u0572\u056f\u0570", (byte) 96, 69);
                        encryptedStrings[1] = StringDecoder7.E("\u058f\u058a\u0597\u058c\u056d\u056c\u0593\u054e\u055d\u058c\u0567\u0589\u0561\u0560\u0563\u0593\u0594\u05a1\u0576\u05a1\u0578\u05a8\u056f\u0570", (byte) 96, 69);
                        encryptedStrings[2] = StringDecoder7.B("\u018f\u0192\u0186\u01aa\u01b0\u0187\u0192\u01ae\u0192\u019b\u01b1\u017e\u0192\u01b5\u0181\u0184\u019c\u01a6\u01c6\u0187\u0182\u01a5\u0192\u0193", (byte) 96, 66);
                        encryptedStrings[3] = StringDecoder7.B("\u0172\u01ab\u01a4\u0174\u0187\u0194\u01b7\u017e\u01bd\u01c1\u01bc\u0191\u01b5\u0183\u01bb\u0182\u0183\u0196\u0198\u018b\u01a3\u01bb\u0192\u0193", (byte) 96, 66);
                        encryptedStrings[4] = StringDecoder7.D("\u050b\u052c\u053e\u053c\u0545\u0546\u0520\u0534\u052a\u050d\u0543\u0557\u0550\u0512\u0538\u052e\u0556\u051f\u0551\u054e\u054b\u053b\u0528\u0529", (byte) 96, 68);
                        encryptedStrings[5] = StringDecoder7.A("\u0174\u0198\u018f\u0192\u0177\u019a\u01b4\u0177\u0193\u0189\u01ac\u0187", (byte) 96, 65);
                        encryptedStrings[6] = StringDecoder7.A("\u0172\u01ab\u01a4\u0174\u0187\u0194\u01b7\u017e\u01bd\u01c1\u01bc\u01bb\u017e\u01be\u018e\u0193\u01c9\u01c7\u0193\u01c6\u01bd\u01cb\u0192\u0193", (byte) 96, 65);
                        encryptedStrings[7] = StringDecoder7.E("\u0552\u0554\u056d\u0564\u0554\u056c\u0553\u0576\u056d\u055b\u057f\u0564", (byte) 96, 69);
                        encryptedStrings[8] = StringDecoder7.B("\u01a4\u0197\u01a9\u0172\u0176\u018b\u0177\u0195\u0178\u0178\u018b\u01be\u01b4\u0177\u017e\u01be\u01b3\u01a7\u01a5\u01c6\u01c3\u01ae\u01ae\u01bc\u018e\u01ce\u01c6\u01bc\u01bc\u018f\u01d0\u01b0", (byte) 96, 66);
                        encryptedStrings[9] = StringDecoder7.E("\u0581\u0574\u0586\u054f\u0553\u0568\u0554\u0572\u0555\u0555\u056a\u059f\u059d\u0573\u056f\u059f\u0598\u0563\u0574\u0593\u057a\u0579\u0594\u0589\u0567\u05a7\u05a6\u05af\u0584\u058b\u05ad\u0580", (byte) 96, 69);
                        encryptedStrings[10] = StringDecoder7.E("\u0581\u0574\u0586\u054f\u0553\u0568\u0554\u0572\u0555\u0555\u0569\u0576\u0582\u056e\u0562\u055f\u0574\u05a0\u0573\u0586\u0581\u05a8\u056f\u0570", (byte) 96, 69);
                        encryptedStrings[11] = StringDecoder7.D("\u053a\u052d\u053f\u0508\u050c\u0521\u050d\u052b\u050e\u050e\u0520\u0542\u052a\u0538\u052d\u052a\u0517\u0558\u054f\u0521\u052f\u0538\u054f\u0537\u0524\u0526\u0556\u0561\u053f\u0523\u052b\u056d", (byte) 96, 68);
                        encryptedStrings[12] = StringDecoder7.D("\u053a\u052d\u053f\u0508\u050c\u0521\u050d\u052b\u050e\u050e\u0520\u0529\u0555\u0526\u0552\u0558\u0510\u0511\u052e\u0517\u052e\u054f\u054e\u053e\u0542\u0544\u0546\u0529\u054a\u0546\u0562\u0543", (byte) 96, 68);
                        encryptedStrings[13] = StringDecoder7.A("\u01a4\u0197\u01a9\u0172\u0176\u018b\u0177\u0195\u0178\u0178\u018a\u01b0\u01b5\u01b3\u017c\u017f\u019e\u01a0\u019c\u01c0\u0189\u019a\u01a4\u0198\u01a4\u01c3\u0191\u0190\u01ac\u01c3\u01c3\u01b4", (byte) 96, 65);
                        encryptedStrings[14] = StringDecoder7.F("\u0575\u0587\u0571\u0576\u0574\u0551\u0555\u059b\u058a\u059d\u055d\u0574\u057d\u056a\u0593\u0597\u0561\u0562\u059e\u05a5\u059f\u05aa\u056a\u059e\u055f\u05a1\u0587\u0584\u057b\u056d\u0589\u0582\u05a2\u059f\u0577\u0574\u0584\u05ae\u057a\u05a9\u05b3\u05b9\u05b8\u05b6\u05b1\u05b3\u0598\u05b6\u058f\u0595\u059b\u05c8\u05b3\u05c8\u058f\u0590", (byte) 96, 70);
                        encryptedStrings[15] = StringDecoder7.D("\u054b\u051c\u052b\u0526\u054a\u0553\u054e\u0515\u0526\u0548\u052c\u0527\u052b\u0545\u054d\u0515\u051a\u0530\u0541\u054f\u054a\u0561\u0528\u0529", (byte) 96, 68);
                        encryptedStrings[16] = StringDecoder7.B("\u018b\u0171\u018f\u018f\u01a8\u01b4\u0193\u0199\u0179\u0194\u01a2\u0197\u019c\u01a2\u0181\u0183\u019a\u0186\u0195\u01c1\u01bb\u01a5\u0192\u0193", (byte) 96, 66);
                        encryptedStrings[17] = StringDecoder7.D("\u052e\u0519\u050f\u054d\u0509\u0509\u0510\u0552\u054e\u050f\u0516\u0527\u0532\u050d\u054c\u053c\u053b\u0530\u052f\u053b\u0520\u052b\u0528\u0529", (byte) 96, 68);
                        encryptedStrings[18] = StringDecoder7.A("\u0190\u0182\u0186\u01a3\u017c\u01ae\u017e\u0171\u0198\u017d\u01b6\u01ac\u0190\u01c2\u01bd\u01c3\u017a\u0195\u01c9\u0197\u019f\u01a5\u0192\u0193", (byte) 96, 65);
                        encryptedStrings[19] = StringDecoder7.C("\u0548\u0520\u0518\u053e\u053b\u0528\u0524\u0556\u0514\u0531\u0542\u051d", (byte) 96, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u01a3\u01a1\u018e\u01a8\u01aa\u01bd\u0179\u01b9\u01b0\u017c\u0196\u0192\u017e\u01b3\u0190\u01bc\u019b\u01ba\u01c3\u0186\u01b7\u01a5\u0192\u0193", (byte) 96, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u01b5\u01b3\u0175\u01aa\u017b\u016f\u0170\u0199\u019c\u01aa\u017c\u0179\u01a0\u018f\u0183\u01af\u0185\u0184\u017c\u0198\u0194\u0197\u01c4\u01cc\u01bf\u01be\u01c1\u01b4\u01a9\u01ab\u01cc\u01d0", (byte) 96, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    @Generated
    public String toString() {
        return decodeSite0(label0Index, label0KeyHigh ^ label0KeyLow) + this.titleText + decodeSite1(label1Index, label1KeyHigh ^ label1KeyLow) + this.subtitleText
                + decodeSite2(label2IndexA & label2IndexB, label2Key) + this.fadeIn + decodeSite3(label3IndexA & label3IndexB, label3Key) + this.stay
                + decodeSite4(label4Index, label4Key) + this.fadeOut + decodeSite5(label5Index, label5KeyHigh ^ label5KeyLow);
    }

    public boolean isEnabled() {
        return this.titleText != null && this.subtitleText != null ? (siteSeedB & 1) != 0 : (siteMaskB & 1) != 0;
    }

    public void send(AuthPlayer player, Object... replacements) {
        if (this.titleText == null || this.subtitleText == null || this.stay <= 0) {
            return;
        }
        if (player == null || !PluginSettings.instance.isReady()) {
            return;
        }

        String name = player.getName();

        String title = this.titleText.replace(decodeSite6(zeroInt, sizeOne ^ indexZero), name);
        title = TextFormatter.applyTemplate(title, replacements);

        String subTitle = this.subtitleText.replace(decodeSite7(siteSeedA, siteKeyA ^ siteKeyB), name);
        subTitle = TextFormatter.applyTemplate(subTitle, replacements);
        player.showTitle(title, subTitle, this.fadeIn, this.stay, this.fadeOut);
    }

    public static TitleMessage fromConfig(String prefix, ConfigReader config) {
        if (!config.has(prefix + decodeSite8(siteMaskA, cacheSize))
                || !config.has(prefix + decodeSite9(stringCount & maskOne, tokenKey))) {
            return EmptyConstants.emptyTitle;
        }

        TitleMessage message = new TitleMessage();

        message.titleText = EncryptedStringTable4.translateAltB(config.getOrDefault(prefix + decodeSite10(tokenIndexA, tokenKeyB), decodeSite11(keyLowS, pathKey)));
        String subtitle = config.getOrDefault(prefix + decodeSite12(textIndexA, textKeyA ^ textKeyB), decodeSite13(textIndexB, textKeyC ^ textKeyD));
        message.subtitleText = EncryptedStringTable4.translateAltB(subtitle);
        if (config.has(prefix + decodeSite14(textIndexC, textKeyE ^ textKeyF))) {
            message.fadeIn = config.getString(prefix + decodeSite15(keyIndexA & keyIndexB, keyHighA));
        }

        if (config.has(prefix + decodeSite16(tagCodeD, seedKeyC ^ seedKeyD))) {
            message.stay = config.getString(prefix + decodeSite17(tagCodeC, seedKeyA));
        }

        if (config.has(prefix + decodeSite18(tagCodeA & tokenIndexB, seedKeyB))) {
            message.fadeOut = config.getString(prefix + decodeSite19(tagCodeB, tokenKeyC));
        }

        return message;
    }

    static {
        flagTwo = (0 >>> 184 | 0 << -184) & ~0;
        flagOne = (-268435456 >>> 219 | -268435456 << -219) & ~0;
        defaultFadeOut = 24576 >>> 172 | 24576 << -172;
        zeroInt = 0 >>> 239 | 0 << -239;
        sizeOne = Long.reverse(956410576548906860L);
        indexZero = Long.reverse(-4611686018427387904L);
        siteSeedA = 4194304 >>> 86 | 4194304 << ~86 + 1;
        siteKeyA = Long.reverse(956410576548906860L);
        siteKeyB = Long.reverse(-4611686018427387904L);
        siteSeedB = (524288 >>> 179 | 524288 << ~179 + 1) & ~0;
        siteMaskB = Integer.reverse(0);
        siteMaskA = 524288 >>> 114 | 524288 << ~114 + 1;
        cacheSize = Long.reverse(-3655275441878481044L);
        stringCount = -2147483647 >>> 95 | -2147483647 << ~95 + 1;
        maskOne = (-1 >>> 63 | -1 << -63) & ~0;
        tokenKey = Long.reverse(-3655275441878481044L);
        tokenIndexA = Integer.reverse(536870912);
        tokenKeyB = Long.reverse(-3655275441878481044L);
        keyLowS = Integer.reverse(-1610612736);
        pathKey = Long.reverse(-3655275441878481044L);
        textIndexA = Integer.reverse(1610612736);
        textKeyA = Long.reverse(956410576548906860L);
        textKeyB = Long.reverse(-4611686018427387904L);
        textIndexB = (57344 >>> 77 | 57344 << -77) & ~0;
        textKeyC = Long.reverse(956410576548906860L);
        textKeyD = Long.reverse(-4611686018427387904L);
        textIndexC = 32 >>> 66 | 32 << -66;
        textKeyE = Long.reverse(956410576548906860L);
        textKeyF = Long.reverse(-4611686018427387904L);
        keyIndexA = (18 >>> 65 | 18 << ~65 + 1) & ~0;
        keyIndexB = Integer.reverse(-1);
        keyHighA = Long.reverse(-3655275441878481044L);
        tagCodeD = (40 >>> 162 | 40 << ~162 + 1) & ~0;
        seedKeyC = Long.reverse(956410576548906860L);
        seedKeyD = Long.reverse(-4611686018427387904L);
        tagCodeC = (88 >>> 195 | 88 << ~195 + 1) & ~0;
        seedKeyA = Long.reverse(-3655275441878481044L);
        tagCodeA = Integer.reverse(805306368);
        tokenIndexB = Integer.reverse(-1);
        seedKeyB = Long.reverse(-3655275441878481044L);
        tagCodeB = 26 >>> 129 | 26 << -129;
        tokenKeyC = Long.reverse(-3655275441878481044L);
        label0Index = Integer.reverse(1879048192);
        label0KeyHigh = Long.reverse(956410576548906860L);
        label0KeyLow = Long.reverse(-4611686018427387904L);
        label1Index = Integer.reverse(-268435456);
        label1KeyHigh = Long.reverse(956410576548906860L);
        label1KeyLow = Long.reverse(-4611686018427387904L);
        label2IndexA = Integer.reverse(134217728);
        label2IndexB = Integer.reverse(-1);
        label2Key = Long.reverse(-3655275441878481044L);
        label3IndexA = Integer.reverse(-2013265920);
        label3IndexB = -1 >>> 253 | -1 << -253;
        label3Key = Long.reverse(-3655275441878481044L);
        label4Index = (1073741826 >>> 125 | 1073741826 << ~125 + 1) & ~0;
        label4Key = Long.reverse(-3655275441878481044L);
        label5Index = 155648 >>> 109 | 155648 << ~109 + 1;
        label5KeyHigh = Long.reverse(956410576548906860L);
        label5KeyLow = Long.reverse(-4611686018427387904L);
        cacheLength = (1310720 >>> 208 | 1310720 << ~208 + 1) & ~0;
        decodedLength = Integer.reverse(671088640);
        decryptedCache = new String[cacheLength];
        encryptedStrings = new String[decodedLength];
        initEncryptedStrings();
    }

    // Bootstrap for the string call sites; looked up by name from bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TitleMessage.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04d6\u04f8\u04fa\u04da\u04fe\u051d\u0515\u052b\u0517\u04e6\u0524\u051a\u0528\u0522\u04eb\u0510\u0532\u0531\u0529\u052f\u0529\u04fe", (byte)83, 68), TitleMessage.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("\u0511\u051e\u051d\u04e0\u0520\u051c\u0517\u0520\u052b\u051a\u04e7\u0525\u0529\u0522\u0525\u052b\u04ed\u0877\u087d\u085c\u088b\u0857\u0884\u0877\u088e\u0883\u0879\u088e\u0865\u0890\u0881\u0894\u0508", (byte)83, 68) + name + StringDecoder7.C("\u04e8", (byte)83, 67) + type.toString(), exception);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decodeSite0(int decodeIndex, long decodeKey) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(TitleMessage.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", TitleMessage.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }

        String decoded;
        try {
            MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            decoded = (String) target.invokeExact(decodeIndex, decodeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }

        return decoded;
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(TitleMessage.class, "c", TitleMessage.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }

        return (MethodHandle) callSiteLinker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameterTypes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String decodeSite1(int decodeIndex, long decodeKey) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(TitleMessage.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", TitleMessage.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }

        String decoded;
        try {
            MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            decoded = (String) target.invokeExact(decodeIndex, decodeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }

        return decoded;
    }

    private static String decodeSite2(int decodeIndex, long decodeKey) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(TitleMessage.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", TitleMessage.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
            }
        }

        String decoded;
        try {
            MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            decoded = (String) target.invokeExact(decodeIndex, decodeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }

        return decoded;
    }

    private static String decodeSite3(int decodeIndex, long decodeKey) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(TitleMessage.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", TitleMessage.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(4, null, linkageError);
            }
        }

        String decoded;
        try {
            MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            decoded = (String) target.invokeExact(decodeIndex, decodeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }

        return decoded;
    }

    private static String decodeSite4(int decodeIndex, long decodeKey) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(5);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(5, CallSiteLinker.site(TitleMessage.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", TitleMessage.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(5, null, linkageError);
            }
        }

        String decoded;
        try {
            MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            decoded = (String) target.invokeExact(decodeIndex, decodeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }

        return decoded;
    }

    private static String decodeSite5(int decodeIndex, long decodeKey) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(6);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(6, CallSiteLinker.site(TitleMessage.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", TitleMessage.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(6, null, linkageError);
            }
        }

        String decoded;
        try {
            MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            decoded = (String) target.invokeExact(decodeIndex, decodeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }

        return decoded;
    }

    private static String decodeSite6(int decodeIndex, long decodeKey) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(7);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(7, CallSiteLinker.site(TitleMessage.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", TitleMessage.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(7, null, linkageError);
            }
        }

        String decoded;
        try {
            MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            decoded = (String) target.invokeExact(decodeIndex, decodeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }

        return decoded;
    }

    private static String decodeSite7(int decodeIndex, long decodeKey) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(8);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(8, CallSiteLinker.site(TitleMessage.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", TitleMessage.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(8, null, linkageError);
            }
        }

        String decoded;
        try {
            MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            decoded = (String) target.invokeExact(decodeIndex, decodeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }

        return decoded;
    }

    private static String decodeSite8(int decodeIndex, long decodeKey) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(9);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(9, CallSiteLinker.site(TitleMessage.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", TitleMessage.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(9, null, linkageError);
            }
        }

        String decoded;
        try {
            MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            decoded = (String) target.invokeExact(decodeIndex, decodeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }

        return decoded;
    }

    private static String decodeSite9(int decodeIndex, long decodeKey) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(10);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(10, CallSiteLinker.site(TitleMessage.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", TitleMessage.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(10, null, linkageError);
            }
        }

        String decoded;
        try {
            MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            decoded = (String) target.invokeExact(decodeIndex, decodeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }

        return decoded;
    }

    private static String decodeSite10(int decodeIndex, long decodeKey) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(11);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(11, CallSiteLinker.site(TitleMessage.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", TitleMessage.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(11, null, linkageError);
            }
        }

        String decoded;
        try {
            MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            decoded = (String) target.invokeExact(decodeIndex, decodeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }

        return decoded;
    }

    private static String decodeSite11(int decodeIndex, long decodeKey) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(12);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(12, CallSiteLinker.site(TitleMessage.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", TitleMessage.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(12, null, linkageError);
            }
        }

        String decoded;
        try {
            MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            decoded = (String) target.invokeExact(decodeIndex, decodeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }

        return decoded;
    }

    private static String decodeSite12(int decodeIndex, long decodeKey) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(13);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(13, CallSiteLinker.site(TitleMessage.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", TitleMessage.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(13, null, linkageError);
            }
        }

        String decoded;
        try {
            MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            decoded = (String) target.invokeExact(decodeIndex, decodeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }

        return decoded;
    }

    private static String decodeSite13(int decodeIndex, long decodeKey) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(14);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(14, CallSiteLinker.site(TitleMessage.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", TitleMessage.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(14, null, linkageError);
            }
        }

        String decoded;
        try {
            MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            decoded = (String) target.invokeExact(decodeIndex, decodeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }

        return decoded;
    }

    private static String decodeSite14(int decodeIndex, long decodeKey) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(15);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(15, CallSiteLinker.site(TitleMessage.bootstrapHandle(), MethodHandles.lookup(), "\u3e92", TitleMessage.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(15, null, linkageError);
            }
        }

        String decoded;
        try {
            MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            decoded = (String) target.invokeExact(decodeIndex, decodeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }

        return decoded;
    }

    private static String decodeSite15(int decodeIndex, long decodeKey) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(16);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(16, CallSiteLinker.site(TitleMessage.bootstrapHandle(), MethodHandles.lookup(), "\u3e95", TitleMessage.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(16, null, linkageError);
            }
        }

        String decoded;
        try {
            MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            decoded = (String) target.invokeExact(decodeIndex, decodeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }

        return decoded;
    }

    private static String decodeSite16(int decodeIndex, long decodeKey) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(17);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(17, CallSiteLinker.site(TitleMessage.bootstrapHandle(), MethodHandles.lookup(), "\u3e98", TitleMessage.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(17, null, linkageError);
            }
        }

        String decoded;
        try {
            MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            decoded = (String) target.invokeExact(decodeIndex, decodeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }

        return decoded;
    }

    private static String decodeSite17(int decodeIndex, long decodeKey) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(18);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(18, CallSiteLinker.site(TitleMessage.bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", TitleMessage.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(18, null, linkageError);
            }
        }

        String decoded;
        try {
            MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            decoded = (String) target.invokeExact(decodeIndex, decodeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }

        return decoded;
    }

    private static String decodeSite18(int decodeIndex, long decodeKey) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(19);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(19, CallSiteLinker.site(TitleMessage.bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", TitleMessage.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(19, null, linkageError);
            }
        }

        String decoded;
        try {
            MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            decoded = (String) target.invokeExact(decodeIndex, decodeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }

        return decoded;
    }

    private static String decodeSite19(int decodeIndex, long decodeKey) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(20);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(20, CallSiteLinker.site(TitleMessage.bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", TitleMessage.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(20, null, linkageError);
            }
        }

        String decoded;
        try {
            MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
            decoded = (String) target.invokeExact(decodeIndex, decodeKey);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }

        return decoded;
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(21);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object callSite = bootstrapMethod.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }

                MethodType methodType = ((CallSite) callSite).getTarget().type();
                MethodType expectedMethodType = (MethodType) args[2];
                if (!methodType.equals(expectedMethodType)) {
                    throw new WrongMethodTypeException();
                }

                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrapMethod, Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                MethodHandle identity = MethodHandles.identity((Class<?>) args[2]);
                return identity.invoke(bootstrapMethod.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }

            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }

            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }

            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }

            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable chainedError) throws T {
            throw (T) chainedError;
        }
    }
}
