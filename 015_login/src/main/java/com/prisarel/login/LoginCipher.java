/*
 * Checks and builds salted password-hash strings for a login flow. createHash and the two match
 * methods each build a hash text from prefix, separator and digest-name strings plus nested digest
 * calls, then compare it with a stored value. Each of those strings comes from a private accessor
 * that links a lazily created MutableCallSite once and keeps it in one slot of
 * CallSiteLinker.invocations. Every site goes through the same bootstrap, _28593575, and is
 * invoked with an (int, long) pair. initConstants fills the index table that initStrings uses to
 * key a DES cipher and to fill the inherited stringTable, so initConstants has to run first.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class LoginCipher extends StringDecryptor6 {
    private static int legacyTrueFlag;
    private static long saltedDigestKey;
    private static int legacySuffixIdMask;
    private static int legacySeparatorId;
    private static long saltedPrefixKey;
    private static long plainPrefixKey;
    private static int saltedPrefixIdMask;
    private static long plainDigestKey;
    private static int hashSplitId;
    private static long hashSplitKey;
    private static int saltedPrefixId;
    private static int createInnerDigestId;
    private static long legacyMarkerMask;
    private static int matchTrueFlag;
    private static int createInnerDigestIdMask;
    private static int legacyInnerDigestId;
    private static int createPrefixId;
    /**
     * Lookup table of 53 ints used as array indices and lengths by initStrings. initConstants must
     * run before anything reads it, or every access throws NullPointerException.
     */
    private static int[] constants;
    private static long plainDigestMask;
    private static long legacySplitKey;
    private static int saltedDigestId;
    private static String cachedText;
    private static long legacyPrefixKey;
    private static int legacyOuterDigestIdMask;
    private static int plainDigestId;
    private static long saltSeparatorMask;
    private static long createPrefixMask;
    private static long createSeparatorMask;
    private static int legacyOuterDigestId;
    private static long createOuterDigestKey;
    private static int legacySuffixId;
    private static long hashSplitMask;
    private static long saltSeparatorKey;
    private static long legacyInnerDigestKey;
    private static int hashSplitIndex;
    private static long createOuterDigestMask;
    private static int legacySplitIndex;
    private static int plainPrefixIdMask;
    private static long legacySuffixKey;
    private static int matchFalseFlag;
    private static int saltSeparatorId;
    private static long createInnerDigestKey;
    private static int legacyMarkerId;
    private static long legacyPrefixMask;
    private static int createSeparatorId;
    private static int legacyPrefixId;
    private static long createPrefixKey;
    private static int legacyInnerDigestIdMask;
    private static long createSeparatorKey;
    /**
     * Assigned only in initStrings, where it is XORed with a second literal to form the 64-bit
     * seed for the DES key bytes.
     */
    private static long cipherSeed;
    private static int reservedFlag;
    private static int createOuterDigestId;
    private static String[] cachedStrings;
    private static int plainPrefixId;

    /**
     * Most slots come from literal arithmetic, so their values are fixed. For example, slot 0 is
     * 0x49 & ~0x49 = 0, slot 38 is 0x15 ^ 0x1d = 8, and slot 39 is 171 ^ 147 = 56. Slots 4, 5, 17
     * and 40 take the lengths of decoded strings, so their values depend on those decoders. Slots
     * 41 to 44 give 4 to 7, slot 38 gives 8, and slots 45 to 52 give 9 to 16. Together they form
     * the consecutive stringTable indices that initStrings writes.
     */
    private static void initConstants() {
        constants = new int[53];
        constants[0] = (0x72 ^ 0x3b) & ~(0xd5 ^ 0x9c);
        constants[1] = -(~0x4a & 0x63fe) & (~0x40 & 0x73f3);
        constants[2] = 0x70 ^ 0x6e ^ (0x67 ^ 0x15);
        constants[3] = 0x55 ^ 0x38;
        constants[4] = -StringDecoder7.C("\u042f", (byte) 30, 67).length();
        constants[5] = StringDecoder7.B("\u00db", (byte) 30, 66).length();
        constants[6] = ~0x391e & 0x4000391e;
        constants[7] = ~0x7526 & 0x407526;
        constants[8] = 193 + 3 - 46 + 74 + (0x18 ^ 0x2e)
                - (113 + 163 - 243 + 164) + (19 + 139 - 145 + 151);
        constants[9] = -(~0x462 & 0x3e62) & (~0x400 & 0x6003dff);
        constants[10] = 119 + 93 - 182 + 187;
        constants[11] = ~0x70e2 & 0x80070e2;
        constants[12] = 0x1a ^ 0x63;
        constants[13] = ~0x7c13 & 0x7d53;
        constants[14] = (0x1e ^ 0x2a) + (0x6d ^ 0x2c) - (0x6a ^ 0x29)
                + (8 + 130 - 5 + 15);
        constants[15] = 81 + 61 - 9 + 92;
        constants[16] = -(~0x2808 & 0x7eeb) & (~0x1d & 0x600056ff);
        constants[17] = StringDecryptor3.decrypt("\u00db\u00dc\u00dd", (byte) 30, 66).length();
        constants[18] = -(~0x22ab & 0x200022ab);
        constants[19] = (0xda ^ 0x95) + (0x70 ^ 0x4d) - (0x26 ^ 0x37)
                + (0x1f ^ 0x3e);
        constants[20] = 218 + 88 - 256 + 193 ^ 90 + 47 - 108 + 115;
        constants[21] = -(~0x2003 & 0x7b3b) & (~0x24c0 & 0x10007ff7);
        constants[22] = ~0x7447 & 0x9007447;
        constants[23] = (2 ^ 7) + (0x38 ^ 0x63) - -(0x9f ^ 0x8b)
                + (0x85 ^ 0xa1);
        constants[24] = (0xb6 ^ 0x8b) + (6 ^ 0x78) - (0x17 ^ 0x5d)
                + (0xae ^ 0xc7);
        constants[25] = ~0x3120 & 0x14003120;
        constants[26] = 0xc5 ^ 0x9c;
        constants[27] = -(-(~0x748 & 0x3fdb) & (~0x4408 & 0x30007c9a));
        constants[28] = 0x40 ^ 0x5d ^ (0x3f ^ 0x1c);
        constants[29] = -(~0x100c & 0x3dff) & (~0x120c & 0x43ffe);
        constants[30] = (0xb4 ^ 0x8e) + (8 ^ 0x3f) - -(0x12 ^ 0x3f)
                + (0xee ^ 0xba);
        constants[31] = -(~0x7a11 & 0x50007a11);
        constants[32] = 0x69 ^ 0x19;
        constants[33] = 13 + 60 - -65 + 25;
        constants[34] = -(~0x2411 & 0x34b9) & (~0x2040 & 0x3fe7);
        constants[35] = 0x32 ^ 0 ^ (0xa7 ^ 0xbd);
        constants[36] = -(-(~0x4050 & 0x5f71) & (~0x87 & 0x78001fa7));
        constants[37] = ~0x311f & 0x2200311f;
        // Slot 38 works out to 8, which is both the DES key length and the IV length in
        // initStrings. Changing it breaks DESKeySpec, which needs at least 8 key bytes.
        constants[38] = 0x15 ^ 0x1d;
        // Slot 39 works out to 56: (36+78+42+15) = 171, (62+127-108+66) = 147, and 171 ^ 147 = 56.
        // Shifting a long right unsigned by 56 keeps only its top byte.
        constants[39] = 36 + 78 - -42 + 15 ^ 62 + 127 - 108 + 66;
        constants[40] = StringDecryptor4.unmask("\u042f\u0430", (byte) 30, 68).length();
        constants[41] = 0xb5 ^ 0xb1;
        constants[42] = 0xa0 ^ 0xa5;
        constants[43] = 5 ^ 3;
        constants[44] = 0x5e ^ 0x59;
        constants[45] = 0x34 ^ 0x5e ^ (0x16 ^ 0x75);
        constants[46] = 4 ^ 0xe;
        constants[47] = 0x20 ^ 0x19 ^ (0x4c ^ 0x7e);
        constants[48] = 0x3f ^ 0x3a ^ (0xa3 ^ 0xaa);
        constants[49] = 3 ^ 0xe;
        constants[50] = 31 + 47 - 42 + 99 ^ 30 + 43 - 22 + 86;
        constants[51] = 64 + 29 - -84 + 2 ^ 102 + 97 - 132 + 121;
        constants[52] = 6 + 90 - -10 + 72 ^ 92 + 81 - 11 + 0;
    }

    /**
     * Builds an 8-byte DES key from the seed, initialises a Cipher with it, then fills stringTable
     * in one or more switch passes. Needs initConstants to have run first, because every index and
     * length comes from the constants array. Any JCE lookup failure propagates as one of the
     * declared checked exceptions.
     */
    private static void initStrings() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        cipherSeed = -3884749746541566738L;
        // Only the XOR of the two literals matters. Changing either literal changes every key
        // byte.
        long seed = cipherSeed ^ 0x7b47b2bf39d34d1bL;
        // The transformation and key-factory names are decoded at run time. If the provider lacks
        // either algorithm, getInstance throws NoSuchAlgorithmException or NoSuchPaddingException.
        Cipher cipher = Cipher.getInstance(StringDecoder7.F("\u0528\u052a\u0539\u0516\u052b\u052b\u052d\u051a\u053c\u0538\u0531\u0542\u0525\u0541\u0553\u0557\u0558\u055e\u0564\u055e",
                (byte) 40, 70));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("\u0113\u0115\u0124",
                (byte) 40, 66));
        byte[] keyBytes = new byte[constants[38]];
        // Byte 0 of the key gets the seed's most significant byte, seed >>> 56.
        keyBytes[constants[0]] = (byte) (int) (seed >>> constants[39]);
        int index = constants[5];
        // Spreads the seed's bytes over the DES key
        while (index < constants[38]) {
            // Shifting left by index*8 first discards the higher bytes, then >>> 56 keeps the next
            // one. With index 1 the second-highest byte lands in keyBytes[1], so the key holds the
            // seed's bytes in big-endian order. The loop starts at constants[5], a decoded length,
            // and stops before 8.
            keyBytes[index] = (byte) (int) (seed << index * constants[38] >>> constants[39]);
            index++;
            "".length();
            if (StringDecoder7.C("\u044d", (byte) 40, 67).length() == (0x38 ^ 0x3c)) {
                return;
            }
        }
        // The mode passed to init is constants[40], a decoded string length, so whether the cipher
        // encrypts or decrypts depends on that decoder. The IV has the same 8-byte length as the
        // key.
        cipher.init(constants[40],
                keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[constants[38]]));
        int limit = constants[5];
        int step = constants[0];
        // Runs the switch once for each step from 0 up to constants[5]. That bound is a decoded
        // length, so which cases run depends on it.
        while (step < limit) {
            switch (step) {
                case 0:
                    {
                        // Case 0 fills indices 0 and 4 through 16, plus the two indices given by
                        // constants[5] and constants[40]. Several of these receive the same
                        // encoded text passed through different decoder methods.
                        stringTable[constants[0]] = StringDecryptor3.decrypt("\u0145\u0138\u0121\u013c\u0129\u0140\u0146\u013a\u013f\u010a\u0126\u0117",
                                (byte) 40, 66);
                        stringTable[constants[5]] = StringDecoder7.D("\u04a3\u0496\u047f\u049a\u0487\u049e\u04a4\u0498\u049d\u0468\u0484\u0475",
                                (byte) 40, 68);
                        stringTable[constants[40]] = StringDecoder7.E("\u0551\u0553\u0559\u0529\u055b\u0560\u0559\u054e\u0534\u055d\u0543\u052c",
                                (byte) 40, 69);
                        stringTable[constants[17]] = StringDecoder7.D("\u04a1\u0465\u047e\u04a1\u0474\u047c\u0465\u0496\u048e\u04ad\u0488\u0475",
                                (byte) 40, 68);
                        stringTable[constants[41]] = StringDecoder7.A("\u0140\u0131\u0104\u013d\u0115\u012d\u013a\u011b\u011a\u011d\u012e\u0117",
                                (byte) 40, 65);
                        stringTable[constants[42]] = StringDecoder7.F("\u054d\u054e\u0517\u0533\u0556\u054e\u053c\u0523\u053b\u0562\u0533\u052c",
                                (byte) 40, 70);
                        stringTable[constants[43]] = StringDecryptor12.restore("\u054d\u054e\u0517\u0533\u0556\u054e\u053c\u0523\u053b\u0562\u0533\u052c",
                                (byte) 40, 70);
                        stringTable[constants[44]] = StringDecoder7.E("\u0553\u053d\u0549\u0520\u052a\u053d\u051f\u0544\u0543\u053f\u0551\u052c",
                                (byte) 40, 69);
                        stringTable[constants[38]] = StringDecoder7.E("\u054d\u054e\u0517\u0533\u0556\u054e\u053c\u0523\u053b\u0562\u0533\u052c",
                                (byte) 40, 69);
                        stringTable[constants[45]] = StringDecoder7.D("\u0492\u0493\u0460\u0499\u0487\u0469\u0467\u046d\u046d\u047c\u048d\u048d\u0492\u0470\u04a8\u0496\u0476\u04a6\u04ad\u04a8\u04b6\u0483\u0480\u0481",
                                (byte) 40, 68);
                        stringTable[constants[46]] = StringDecoder7.F("\u0549\u054a\u0517\u0550\u053e\u0520\u051e\u0524\u0524\u0533\u0544\u0544\u0549\u0527\u055f\u054d\u052d\u055d\u0564\u055f\u056d\u053a\u0537\u0538",
                                (byte) 40, 70);
                        stringTable[constants[47]] = StringDecoder7.F("\u054d\u054e\u0517\u0533\u0556\u054e\u053c\u0523\u053b\u0562\u0533\u052c",
                                (byte) 40, 70);
                        stringTable[constants[48]] = StringDecoder7.F("\u055a\u054d\u0536\u0551\u053e\u0555\u055b\u054f\u0554\u051f\u053b\u052c",
                                (byte) 40, 70);
                        stringTable[constants[49]] = StringDecryptor4.decrypt("\u0134\u0135\u0102\u013b\u0129\u010b\u0109\u010f\u010f\u011e\u012f\u012f\u0134\u0112\u014a\u0138\u0118\u0148\u014f\u014a\u0158\u0125\u0122\u0123",
                                (byte) 40, 66);
                        stringTable[constants[50]] = StringDecoder7.B("\u0138\u0139\u0102\u011e\u0141\u0139\u0127\u010e\u0126\u014d\u011e\u0117",
                                (byte) 40, 66);
                        stringTable[constants[51]] = StringDecoder7.A("\u0138\u0139\u0102\u011e\u0141\u0139\u0127\u010e\u0126\u014d\u011e\u0117",
                                (byte) 40, 65);
                        stringTable[constants[52]] = StringDecoder7.B("\u0145\u0138\u0121\u013c\u0129\u0140\u0146\u013a\u013f\u010a\u0126\u0117",
                                (byte) 40, 66);
                        "".length();
                        if (StringDecoder7.D("\u044d\u044e", (byte) 40, 68).length()
                                > StringDecoder7.F("\u0504\u0505\u0506", (byte) 40, 70).length()) {
                            return;
                        }
                        break;
                    }
                case 1:
                    {
                        // Case 1 writes to the same indices as case 0. When step reaches 1, every
                        // value case 0 stored is replaced, so the table keeps case 1's values.
                        stringTable[constants[0]] = StringDecoder7.D("\u0487\u046f\u0470\u0475\u0478\u0474\u0485\u047a\u0486\u04a6\u047c\u0475",
                                (byte) 40, 68);
                        stringTable[constants[5]] = StringDecoder7.F("\u052d\u051d\u0559\u0532\u054b\u0541\u051e\u0523\u0556\u0541\u0561\u052c",
                                (byte) 40, 70);
                        stringTable[constants[40]] = StringDecryptor12.decrypt("\u0124\u0102\u0147\u0101\u012c\u013a\u012f\u0127\u0123\u010f\u011a\u0117",
                                (byte) 40, 66);
                        stringTable[constants[17]] = StringDecoder7.E("\u052a\u0533\u054c\u053b\u053a\u0562\u051f\u054f\u051b\u0566\u053f\u052c",
                                (byte) 40, 69);
                        stringTable[constants[41]] = StringDecoder7.F("\u0534\u054e\u0550\u051f\u0559\u051d\u054f\u051c\u051f\u0542\u051e\u052c",
                                (byte) 40, 70);
                        stringTable[constants[42]] = StringDecoder7.B("\u0102\u0104\u0135\u0124\u011b\u0137\u013c\u010d\u011a\u014f\u010a\u014d\u0106\u0115\u0114\u0120\u0151\u0154\u0137\u0152\u0157\u015b\u0122\u0123",
                                (byte) 40, 66);
                        stringTable[constants[43]] = StringDecoder7.E("\u0531\u0556\u054b\u0555\u0552\u053d\u0522\u0534\u0520\u0524\u0527\u0566\u0552\u0536\u0545\u055b\u0556\u054a\u054c\u0561\u0527\u054a\u0537\u0538",
                                (byte) 40, 69);
                        stringTable[constants[44]] = StringDecoder7.F("\u052a\u053b\u0554\u0534\u0531\u0557\u052d\u052d\u051d\u0554\u051e\u0523\u0525\u0552\u0546\u0522\u0564\u0562\u0548\u0568\u0547\u054a\u0537\u0538",
                                (byte) 40, 70);
                        stringTable[constants[38]] = StringDecoder7.B("\u013f\u0141\u012a\u0144\u011e\u011a\u0119\u010d\u0119\u0147\u0149\u011e\u014e\u0135\u0111\u0129\u0148\u0138\u0132\u0114\u0155\u015b\u0122\u0123",
                                (byte) 40, 66);
                        stringTable[constants[45]] = StringDecoder7.A("\u0134\u0135\u0102\u013b\u0129\u010b\u0109\u010f\u010f\u011e\u012f\u0120\u013e\u0132\u0121\u0115\u0131\u015a\u0126\u0126\u0151\u014b\u0122\u0123",
                                (byte) 40, 65);
                        stringTable[constants[46]] = StringDecoder7.D("\u0492\u0493\u0460\u0499\u0487\u0469\u0467\u046d\u046d\u047c\u048f\u04a0\u046e\u049f\u047e\u04ad\u04ac\u04b7\u0473\u0476\u04a9\u0493\u0480\u0481",
                                (byte) 40, 68);
                        stringTable[constants[47]] = StringDecoder7.B("\u0139\u0114\u0119\u013d\u0124\u0148\u010d\u0148\u0149\u0142\u012b\u0142\u0142\u0143\u0122\u0150\u0150\u0137\u0122\u0114\u0159\u0125\u0122\u0123",
                                (byte) 40, 66);
                        stringTable[constants[48]] = StringDecoder7.F("\u054f\u054a\u0556\u054f\u052c\u055a\u0544\u053a\u0520\u0541\u051e\u052c",
                                (byte) 40, 70);
                        stringTable[constants[49]] = StringDecoder7.B("\u0134\u0135\u0102\u013b\u0129\u010b\u0109\u010f\u010f\u011e\u012e\u0153\u0106\u011d\u0156\u0111\u0130\u0132\u0127\u0116\u012a\u015b\u0122\u0123",
                                (byte) 40, 66);
                        stringTable[constants[50]] = StringDecoder7.E("\u054b\u0538\u0530\u052e\u0513\u0552\u052b\u054c\u0524\u0518\u0527\u0559\u0534\u053b\u0526\u055e\u0544\u0549\u0561\u0539\u0539\u054a\u0537\u0538",
                                (byte) 40, 69);
                        stringTable[constants[51]] = StringDecoder7.F("\u054b\u0538\u0530\u052e\u0513\u0552\u052b\u054c\u0524\u0518\u0519\u0557\u0543\u055d\u054c\u0561\u056b\u0561\u0549\u053c\u052e\u0570\u0537\u0538",
                                (byte) 40, 70);
                        stringTable[constants[52]] = StringDecoder7.A("\u0138\u012a\u0122\u013d\u0118\u0118\u012d\u013f\u0110\u0147\u0122\u0117",
                                (byte) 40, 65);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                case 2:
                    {
                        // Only index 0 is rewritten here. Every other index keeps whatever case 1
                        // left.
                        stringTable[constants[0]] = StringDecoder7.E("\u0553\u0547\u0528\u053a\u0534\u0539\u053b\u051a\u0530\u052f\u0551\u052c",
                                (byte) 40, 69);
                        "".length();
                        if (StringDecoder7.A("\u00ef\u00f0\u00f1", (byte) 40, 65).length() <= 0) {
                            return;
                        }
                        break;
                    }
                case 4:
                    // Case 4 rewrites index 0 once more. Step 3 matches no case, so it falls to
                    // default and changes nothing.
                    stringTable[constants[0]] = StringDecoder7.D("\u047b\u04a2\u047c\u0476\u049d\u04a5\u047f\u0484\u048f\u0465\u0499\u048a\u0486\u0493\u04a1\u0472\u0485\u0471\u04a8\u04b0\u0486\u0483\u0480\u0481",
                            (byte) 40, 68);
                    break;
                default:
                    break;
            }
            step++;
            "".length();
            if (((0x91 ^ 0xb2) & ~(0x84 ^ 0xa7)) < 0) {
                return;
            }
        }
        "".length();
        if (((0x51 ^ 0x2b ^ (0x14 ^ 0x45)) & (41 + 79 - 64 + 76 ^ 87 + 97 - 116 + 107
                ^ -StringDecoder7.B("\u00ef", (byte) 40, 66).length())) != ((0x12 ^ 0x66
                ^ (0x5e ^ 0x73)) & (0x36 ^ 0x26 ^ (0xe3 ^ 0xaa)
                ^ -StringDecoder7.B("\u00ef", (byte) 40, 66).length()))) {
            return;
        }
    }

    /**
     * Accepts stored in one of two forms, both built on digested = digest(name, input). The plain
     * form is plainPrefix + digested. The salted form is saltedPrefix + digest(name2, digested +
     * salt) + separator + salt. A null stored throws NullPointerException. A null salt is appended
     * by StringBuilder as the text "null".
     */
    public static boolean matchesHash(String stored, String input, String salt) {
        // The inner digest is computed once and reused by both comparisons, so the salted form
        // hashes the already-digested password, not the raw input.
        String digested = digest(plainDigestString(plainDigestId, plainDigestKey ^ plainDigestMask), input);
        int i;
        // The second comparison is evaluated only when the plain form does not match, because &&
        // short-circuits.
        if (!stored.equals(String.valueOf(new StringBuilder()
                .append(plainPrefixString(plainPrefixId & plainPrefixIdMask, plainPrefixKey)).append(digested)))
                && !stored.equals(String.valueOf(new StringBuilder()
                .append(saltedPrefixString(saltedPrefixId & saltedPrefixIdMask, saltedPrefixKey))
                .append(digest(saltedDigestString(saltedDigestId, saltedDigestKey ^ saltedDigestMask),
                String.valueOf(new StringBuilder().append(digested).append(salt))))
                .append(saltSeparatorString(saltSeparatorId, saltSeparatorKey ^ saltSeparatorMask)).append(salt)))) {
            // The result is carried by the low bit of these static flags. A match returns bit 0 of
            // matchTrueFlag and a mismatch returns bit 0 of matchFalseFlag, so both fields must
            // have the intended low bit.
            i = matchFalseFlag;
        } else {
            i = matchTrueFlag;
            "".length();
            if (StringDecoder7.F("\u0520\u0521\u0522", (byte) 68, 70).length() == ((0x81
                    ^ 0x8c ^ (0xe6 ^ 0xaf)) & (0x14 ^ 0x68 ^ (0x3d ^ 5)
                    ^ -StringDecoder7.A("\u0127", (byte) 68, 65).length()))) {
                return ((0xd2 ^ 0xa3 ^ (0x34 ^ 0x64)) & (0xd4 ^ 0xaa ^ (0x4a ^ 0x15)
                        ^ -StringDecoder7.E("\u0520", (byte) 68, 69).length()) & 1) != 0;
            }
        }
        // Only bit 0 of i counts. For example, a flag of 3 gives true and a flag of 2 gives false.
        return (i & 1) != 0;
    }

    /**
     * Checks a stored hash laid out as prefix + salt + separator + digest(outer, digest(inner,
     * input) + salt), with an optional suffix appended after it. The salt is read out of stored
     * itself, so the caller supplies only the stored value and the candidate input.
     */
    public static boolean matchesLegacy(String stored, String input, String extra) {
        // When the marker text is present, only one piece of stored, chosen by legacySplitIndex,
        // is kept for the rest of the check. String.split takes a regular expression, so the
        // decoded separator is treated as a regex.
        if (stored.contains(legacyMarkerString(legacyMarkerId, legacyMarkerKey ^ legacyMarkerMask))) {
            stored = stored.split(legacySplitString(legacySplitId, legacySplitKey))[legacySplitIndex];
        }
        // Takes the salt as one piece of a second regex split. If stored has fewer pieces than
        // hashSplitIndex + 1, this throws ArrayIndexOutOfBoundsException instead of returning
        // false.
        String salt = stored.split(hashSplitString(hashSplitId, hashSplitKey ^ hashSplitMask))[hashSplitIndex];
        // Rebuilds the expected hash from the extracted salt. The inner digest of input is
        // concatenated with the salt and then digested again with the outer name.
        String expected = String.valueOf(new StringBuilder()
                .append(legacyPrefixString(legacyPrefixId, legacyPrefixKey ^ legacyPrefixMask)).append(salt)
                .append(legacySeparatorString(legacySeparatorId, legacySeparatorKey ^ legacySeparatorMask))
                .append(digest(legacyOuterDigestString(legacyOuterDigestId & legacyOuterDigestIdMask,
                legacyOuterDigestKey),
                String.valueOf(new StringBuilder()
                .append(digest(legacyInnerDigestString(legacyInnerDigestId & legacyInnerDigestIdMask,
                legacyInnerDigestKey), input)).append(salt)))));
        int i;
        // Both the bare expected text and expected plus the decoded suffix count as a match. Any
        // other difference, including extra whitespace, fails.
        if (!stored.equals(expected) && !stored.equals(String.valueOf(new StringBuilder().append(expected)
                .append(legacySuffixString(legacySuffixId & legacySuffixIdMask, legacySuffixKey))))) {
            i = legacyFalseFlag;
        } else {
            i = legacyTrueFlag;
            "".length();
            if ((0x9a ^ 0x9e) < 0) {
                return ((0xe5 ^ 0xc3) & ~(0x4e ^ 0x68) & 1) != 0;
            }
        }
        // As in matchesHash, the boolean is bit 0 of legacyTrueFlag or legacyFalseFlag.
        return (i & 1) != 0;
    }

    // Bootstrap for the lazily linked string call sites below
    private static Object _28593575(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target method is found by a fixed decoded name and descriptor on this class. The
            // name argument plays no part in the lookup, so every site built through this
            // bootstrap links to the same method. asType adapts that method to the caller's type,
            // here (int, long) returning String.
            return new MutableCallSite(lookup.findStatic(LoginCipher.class,
                    StringDecoder7.C("\u04d1\u04d3\u04cb\u04d2\u04d1\u04d3\u04d4\u04d4\u04d8",
                    (byte) 76, 67),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04c1\u04e3\u04e5\u04c5\u04e9\u0508\u0500\u0516\u0502\u04d1\u050f\u0505\u0513\u050d\u04d6\u04fb\u051d\u051c\u0514\u051a\u0514\u04e9",
                    (byte) 76, 68), LoginCipher.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped with the requested name and type in the
            // message. CallSiteLinker.site then turns that RuntimeException into a
            // BootstrapMethodError.
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.B("\u017a\u0187\u0186\u0149\u0189\u0185\u0180\u0189\u0194\u0183\u0150\u018e\u0192\u018b\u018e\u0194\u0156\u04e6\u04e8\u04f0\u04f3\u04de\u04c1\u04e2\u04ed\u04d6\u04f1\u04f7\u04e7\u016e",
                    (byte) 76, 66)).append(name).append(StringDecoder7.E("\u0542", (byte) 76, 69))
                    .append(type.toString())), e);
        }
    }

    /**
     * Builds prefix + digest(outer, digest(inner, input) + salt) + separator + salt. This has the
     * same shape as the salted form checked in matchesHash, using its own decoded names. The salt
     * is appended in clear at the end, so it can be recovered from the hash later.
     */
    public static String createHash(String input, String salt) {
        return String.valueOf(new StringBuilder()
                .append(createPrefixString(createPrefixId, createPrefixKey ^ createPrefixMask))
                .append(digest(createOuterDigestString(createOuterDigestId, createOuterDigestKey ^ createOuterDigestMask),
                String.valueOf(new StringBuilder()
                .append(digest(createInnerDigestString(createInnerDigestId & createInnerDigestIdMask,
                createInnerDigestKey), input)).append(salt))))
                .append(createSeparatorString(createSeparatorId, createSeparatorKey ^ createSeparatorMask)).append(salt));
    }

    public static CipherProvider getProvider() {
        return provider;
    }

    /**
     * Uses slot 0. The first call links a call site through the shared bootstrap and caches it.
     * Later calls reuse the cached site, or rethrow the LinkageError that the first link attempt
     * raised.
     */
    private static String plainDigestString(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.invocations.get(0);
        if (linked == null) {
            try {
                // The numeric string becomes the bootstrap's name argument. It appears only in the
                // bootstrap's error message, so distinct sites differ only in the id and key they
                // pass.
                linked = CallSiteLinker.remember(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-921376155", siteType()),
                        null);
            } catch (LinkageError error) {
                // A failed link is cached too, so a broken site fails the same way on every call
                // without retrying the bootstrap.
                linked = CallSiteLinker.remember(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) returning String. The cast and the
            // argument types here match the siteType that site() verified when linking.
            return (String) ((CallSite) linked.functionOrThrow()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // Rethrows any throwable, checked ones included, without wrapping it, so callers see
            // the target's own exception.
            throw CallSiteLinker.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 1 caches the MethodHandle for _28593575, which every string accessor passes to
     * CallSiteLinker.site. The reflective lookup runs only until a handle or error is stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.invocations.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.remember(1,
                        MethodHandles.lookup()
                        .findStatic(LoginCipher.class, "_28593575", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // NoSuchMethodException or IllegalAccessException from findStatic becomes the
                // matching LinkageError, so it is cached like any other link failure.
                linked = CallSiteLinker.remember(1, null, CallSiteLinker.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.remember(1, null, error);
            }
        }
        return (MethodHandle) linked.functionOrThrow();
    }

    /**
     * Matches the bootstrap's parameters (Lookup, String, MethodType). findStatic fails with
     * NoSuchMethodException if _28593575's signature ever changes.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every string site must have. site() compares the linked target against it, and
     * invokeExact relies on it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2. Supplies the prefix of the unsalted form that matchesHash accepts.
     */
    private static String plainPrefixString(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.invocations.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.remember(2,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1566711815", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.remember(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.functionOrThrow()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 3. Supplies the text placed between the salted digest and the salt in matchesHash.
     */
    private static String saltSeparatorString(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.invocations.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.remember(3,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-364880531", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.remember(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.functionOrThrow()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 4. Supplies the digest name for the second, salted digest step in matchesHash.
     */
    private static String saltedDigestString(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.invocations.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.remember(4,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "224779359", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.remember(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.functionOrThrow()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 5. Supplies the prefix of the salted form in matchesHash.
     */
    private static String saltedPrefixString(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.invocations.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.remember(5,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1690299350", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.remember(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.functionOrThrow()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 6. Supplies the marker whose presence makes matchesLegacy split stored first.
     */
    private static String legacyMarkerString(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.invocations.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.remember(6,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-222404686", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.remember(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.functionOrThrow()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 7. Supplies the regex for the first split in matchesLegacy.
     */
    private static String legacySplitString(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.invocations.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.remember(7,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1797547930", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.remember(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.functionOrThrow()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 8. Supplies the regex that separates the salt out of the stored hash in matchesLegacy.
     */
    private static String hashSplitString(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.invocations.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.remember(8,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "564742945", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.remember(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.functionOrThrow()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 9. Supplies the outer digest name for matchesLegacy.
     */
    private static String legacyOuterDigestString(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.invocations.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.remember(9,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-2053109733", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.remember(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.functionOrThrow()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 10. Supplies the inner digest name that matchesLegacy applies to the raw input.
     */
    private static String legacyInnerDigestString(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.invocations.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.remember(10,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "2007707174", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.remember(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.functionOrThrow()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 11. Supplies the separator between the salt and the digest in matchesLegacy.
     */
    private static String legacySeparatorString(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.invocations.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.remember(11,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1954984476", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.remember(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.functionOrThrow()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 12. Supplies the leading text of the matchesLegacy form, which goes before the salt.
     */
    private static String legacyPrefixString(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.invocations.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.remember(12,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1089773849", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.remember(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.functionOrThrow()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 13. Supplies the optional trailing text that matchesLegacy also accepts.
     */
    private static String legacySuffixString(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.invocations.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.remember(13,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1527124498", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.remember(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.functionOrThrow()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 14. Supplies the separator that createHash puts before the salt.
     */
    private static String createSeparatorString(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.invocations.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.remember(14,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "826127727", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.remember(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.functionOrThrow()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 15. Supplies the outer digest name for createHash.
     */
    private static String createOuterDigestString(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.invocations.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.remember(15,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1004569640", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.remember(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.functionOrThrow()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 16. Supplies the inner digest name that createHash applies to the raw input.
     */
    private static String createInnerDigestString(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.invocations.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.remember(16,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "799954300", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.remember(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.functionOrThrow()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 17, the last index in invocations. Supplies the leading text of every hash createHash
     * builds.
     */
    private static String createPrefixString(int id, long key) {
        CallSiteLinker linked = CallSiteLinker.invocations.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.remember(17,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1396597470", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.remember(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.functionOrThrow()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.sneakyThrow(thrown);
        }
    }

    // Caches each linked call site, or the error that linking it raised, per slot
    private static final class CallSiteLinker {
        /**
         * Eighteen slots: 0 and 2 to 17 hold string call sites, and 1 holds the bootstrap handle.
         * A new accessor needs a new slot and a larger array, or get throws
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinker> invocations = new AtomicReferenceArray<>(18);
        /**
         * Holds a CallSite or a MethodHandle, depending on the slot. It is null when linking
         * failed.
         */
        final Object function;
        /**
         * Non-null only when linking failed. functionOrThrow checks it before returning function.
         */
        final LinkageError throwable;

        CallSiteLinker(Object function, LinkageError throwable) {
            this.function = function;
            this.throwable = throwable;
        }

        /**
         * compareAndSet keeps the first entry stored in a slot. A thread that loses a race gets
         * the winner's entry back instead of its own, so all callers share one site per slot.
         */
        static CallSiteLinker remember(int which, Object function, LinkageError throwable) {
            invocations.compareAndSet(which, null, new CallSiteLinker(function, throwable));
            return invocations.get(which);
        }

        /**
         * Throws the cached LinkageError itself, the same instance on every call, so repeated
         * failures keep the original stack trace.
         */
        Object functionOrThrow() {
            if (throwable != null) {
                throw throwable;
            }
            return function;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and checks the result before it is cached.
         * The result must be a CallSite whose target type equals arguments[2], the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Catches a bootstrap that returns a site of the wrong shape now, instead of
                // letting invokeExact fail later with a harder-to-trace error.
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

        /**
         * Rejects a bootstrap with fewer than two parameters or no leading Lookup parameter.
         * Otherwise it invokes the bootstrap and returns its result.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle for the class in arguments[2]
                // converts it to that type. A value of an incompatible type fails with
                // ClassCastException, which becomes a BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise the exception
         * type picks the error: IllegalAccessException maps to IllegalAccessError,
         * NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to NoSuchFieldError,
         * and anything else to IncompatibleClassChangeError.
         */
        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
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
            // The new error's cause is the exception's own cause when it has one, else the
            // exception itself, so the reflective failure stays visible in the chain.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * In a throw statement T is inferred as RuntimeException, so the compiler accepts checked
         * throwables without a throws clause. The RuntimeException return type lets callers write
         * throw sneakyThrow(x), which ends the method for flow analysis.
         */
        static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
