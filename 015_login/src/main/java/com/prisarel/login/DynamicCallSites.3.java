package com.prisarel.login;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DynamicCallSites {

    static String[] decodedStrings2;
    static int[] constantTable;
    static long keySeed;

    static void initStrings() {
        try {
            DynamicCallSites.keySeed = 5228780703138473622L;
            long key = DynamicCallSites.keySeed ^ 0x3315CA7C02C4EEFL;
            Cipher cipher = Cipher.getInstance(CipherStringsT.decode("", (byte) 34, 65));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoderA.decode("", (byte) 34, 66));
            byte[] keyBytes = new byte[constantTable[53]];
            keyBytes[constantTable[0]] = (byte) (key >>> constantTable[54]);
            // Spread the key seed over the remaining key bytes
            for (int i = constantTable[5]; i < constantTable[53]; ++i) {
                keyBytes[i] = (byte) ((key << (i * constantTable[53])) >>> constantTable[54]);
                "".length();
                if (-(11 + 34 - 3 + 87 ^ 121 + 8 - 108 + 112) > 0) {
                    return;
                }
            }
            javax.crypto.SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(constantTable[55], secretKey, new IvParameterSpec(new byte[constantTable[53]]));
            int constantTableIndex = constantTable[5];
            for (int i = constantTable[0]; i < constantTableIndex; ++i) {
                switch (i) {
                case 0: {
                    DynamicCallSites.decodedStrings2[constantTable[0]] = FirstEntryStrings.unmask("", (byte) 34, 66);
                    DynamicCallSites.decodedStrings2[constantTable[5]] = SecondEntryStrings.unscramble("", (byte) 34, 68);
                    DynamicCallSites.decodedStrings2[constantTable[55]] = ThirdEntryStrings.unwrap("", (byte) 34, 70);
                    DynamicCallSites.decodedStrings2[constantTable[56]] = FourthEntryStrings.unscramble("", (byte) 34, 68);
                    DynamicCallSites.decodedStrings2[constantTable[30]] = FifthEntryStrings.reveal("", (byte) 34, 67);
                    DynamicCallSites.decodedStrings2[constantTable[57]] = SixthEntryStrings.restore("", (byte) 34, 69);
                    DynamicCallSites.decodedStrings2[constantTable[58]] = SeventhEntryStrings.unmask("", (byte) 34, 66);
                    DynamicCallSites.decodedStrings2[constantTable[59]] = SeventhEntryStrings.unwrap("", (byte) 34, 70);
                    DynamicCallSites.decodedStrings2[constantTable[53]] = NinthEntryStrings.unscramble("", (byte) 34, 68);
                    DynamicCallSites.decodedStrings2[constantTable[60]] = TenthEntryStrings.unscramble("", (byte) 34, 68);
                    DynamicCallSites.decodedStrings2[constantTable[51]] = EleventhEntryStrings.restore("", (byte) 34, 69);
                    DynamicCallSites.decodedStrings2[constantTable[61]] = TwelfthEntryStrings.decode("", (byte) 34, 65);
                    DynamicCallSites.decodedStrings2[constantTable[62]] = FirstEntryStrings.unscramble("", (byte) 34, 68);
                    DynamicCallSites.decodedStrings2[constantTable[63]] = FourteenthEntryStrings.unwrap("", (byte) 34, 70);
                    DynamicCallSites.decodedStrings2[constantTable[64]] = FifteenthEntryStrings.unscramble("", (byte) 34, 68);
                    DynamicCallSites.decodedStrings2[constantTable[65]] = SixteenthEntryStrings.unscramble("", (byte) 34, 68);
                    DynamicCallSites.decodedStrings2[constantTable[33]] = SecondEntryStrings.decode("", (byte) 34, 65);
                    DynamicCallSites.decodedStrings2[constantTable[66]] = CipherStringsT.unmask("", (byte) 34, 66);
                    DynamicCallSites.decodedStrings2[constantTable[18]] = FourteenthEntryStrings.decode("", (byte) 34, 65);
                    DynamicCallSites.decodedStrings2[constantTable[67]] = StringDecoderA.unscramble("", (byte) 34, 68);
                    "".length();
                    if ((0x89 ^ 0x8d) == 0) {
                        return;
                    }
                    break;
                }
                case 1: {
                    DynamicCallSites.decodedStrings2[constantTable[0]] = FourteenthEntryStrings.reveal("", (byte) 34, 67);
                    DynamicCallSites.decodedStrings2[constantTable[5]] = AltSecondEntryStrings.decode("", (byte) 34, 65);
                    DynamicCallSites.decodedStrings2[constantTable[55]] = CipherStringsT.decode("", (byte) 34, 65);
                    DynamicCallSites.decodedStrings2[constantTable[56]] = AltFourthEntryStrings.reveal("", (byte) 34, 67);
                    DynamicCallSites.decodedStrings2[constantTable[30]] = AltFifthEntryStrings.unmask("", (byte) 34, 66);
                    DynamicCallSites.decodedStrings2[constantTable[57]] = SixthEntryStrings.restore("", (byte) 34, 69);
                    DynamicCallSites.decodedStrings2[constantTable[58]] = StringDecoderA.decode("", (byte) 34, 66);
                    DynamicCallSites.decodedStrings2[constantTable[59]] = ThirdEntryStrings.reveal("", (byte) 34, 67);
                    DynamicCallSites.decodedStrings2[constantTable[53]] = FourthEntryStrings.restore("", (byte) 34, 69);
                    DynamicCallSites.decodedStrings2[constantTable[60]] = AltFourthEntryStrings.unwrap("", (byte) 34, 70);
                    DynamicCallSites.decodedStrings2[constantTable[51]] = StringDecoderA.restore("", (byte) 34, 69);
                    DynamicCallSites.decodedStrings2[constantTable[61]] = AltTwelfthEntryStrings.unwrap("", (byte) 34, 70);
                    DynamicCallSites.decodedStrings2[constantTable[62]] = AltThirteenthEntryStrings.restore("", (byte) 34, 69);
                    DynamicCallSites.decodedStrings2[constantTable[63]] = NinthEntryStrings.reveal("", (byte) 34, 67);
                    DynamicCallSites.decodedStrings2[constantTable[64]] = AltFifteenthEntryStrings.unwrap("", (byte) 34, 70);
                    DynamicCallSites.decodedStrings2[constantTable[65]] = AltSixteenthEntryStrings.unwrap("", (byte) 34, 70);
                    DynamicCallSites.decodedStrings2[constantTable[33]] = ThirdEntryStrings.unwrap("", (byte) 34, 70);
                    DynamicCallSites.decodedStrings2[constantTable[66]] = AltSecondEntryStrings.unmask("", (byte) 34, 66);
                    DynamicCallSites.decodedStrings2[constantTable[18]] = TwelfthEntryStrings.unscramble("", (byte) 34, 68);
                    DynamicCallSites.decodedStrings2[constantTable[67]] = FirstEntryStrings.unmask("", (byte) 34, 66);
                    "".length();
                    if (((0x16 ^ 0x26 ^ (0x37 ^ 0x25)) & (0xaa ^ 0x98 ^ (0xa ^ 0x1a)
                            ^ -FirstEntryStrings.unscramble("", (byte) 34, 68).length()))
                            != ((20 + 120 - 37 + 138 ^ 78 + 71 - 70 + 65) & (0x4c ^ 0x22 ^ (0x7e ^ 0x71)
                            ^ -AltSecondEntryStrings.unscramble("", (byte) 34, 68).length()))) {
                        return;
                    }
                    break;
                }
                case 2: {
                    DynamicCallSites.decodedStrings2[constantTable[0]] = NinthEntryStrings.reveal("", (byte) 34, 67);
                    "".length();
                    if (((0xb5 ^ 0xb8) & ~(0xbd ^ 0xb0)) != 0) {
                        return;
                    }
                    break;
                }
                case 4:
                    DynamicCallSites.decodedStrings2[constantTable[0]] = CipherStringsT.decode("", (byte) 34, 65);
                    break;
                default:
                    break;
                }
                "".length();
                if (SecondEntryStrings.decode("", (byte) 34, 65).length()
                        < FirstEntryStrings.unmask("", (byte) 34, 66).length()) {
                    return;
                }
            }
            "".length();
            if (SeventhEntryStrings.restore("", (byte) 34, 69).length()
                    == AltFourthEntryStrings.unmask("", (byte) 34, 66).length()) {
                return;
            }
        } catch (Throwable e) {
            throw rethrow$(e);
        }
    }

}
