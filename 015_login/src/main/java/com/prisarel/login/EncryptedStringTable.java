/*
 * Keeps a table of strings held as Base64 ciphertext and hands out their plain text on demand,
 * caching each result after the first request. The static initializer fills a constants array and
 * derives key and seed values from it with bit rotations and bit reversals. It then sizes the
 * cache and ciphertext arrays and fills ciphertext slots. getDecryptedString turns a 64-bit key
 * into a DESKeySpec key with a zero IV, decrypts one slot and decodes it as UTF-8. All state lives
 * in LoginFileMigrator's static fields, so initConstants must run first, and both arrays must
 * exist before initEncryptedStrings writes them or getDecryptedString reads them.
 */
package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Every member is static and reads or writes LoginFileMigrator's static fields, so no instance is
 * needed.
 */
public class EncryptedStringTable {

    private static int seedMixA;
    private static int seedMixB;
    private static int seedMixC;
    private static int seedMixD;
    private static long keySeedA;
    private static int seedMixE;
    private static int encryptedCount;
    private static int seedMixF;
    private static long keySeedB;
    private static int decryptedCount;
    private static int seedMixG;
    private static int seedMixH;
    private static int seedMixI;
    private static long keySeedC;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static int[] constants;
    private static long keySeedD;
    private static int seedMixJ;
    private static long keySeedE;
    private static long keySeedF;

    static {
        // This must come first, because every expression below indexes
        // LoginFileMigrator.constants, which is only created inside initConstants.
        LoginFileMigrator.initConstants();
        // Rotates constants[0] right by constants[1], then masks with constants[2]. Java uses only
        // the low five bits of an int shift distance, so only those bits of the left-shift amount
        // matter.
        LoginFileMigrator.keyA = (LoginFileMigrator.constants[0] >>> LoginFileMigrator.constants[1] | LoginFileMigrator.constants[0] << (LoginFileMigrator.constants[1] ^ LoginFileMigrator.constants[2]) + LoginFileMigrator.constants[3]) & LoginFileMigrator.constants[2];
        // Long.reverse mirrors the 64 bits, so bit 0 becomes bit 63. seedK and seedA reverse the
        // same literal and end up equal, as do seedE, seedI and seedB.
        LoginFileMigrator.seedK = Long.reverse(7520936272905845619L);
        LoginFileMigrator.seedE = Long.reverse(-8791026472627208192L);
        // x >>> n | x << -n is a right rotation by n, because a shift by -n acts as a shift by 32
        // - n. For example, rotating 0x00000001 right by 1 gives 0 | 0x80000000 = 0x80000000.
        LoginFileMigrator.keyB = LoginFileMigrator.constants[4] >>> LoginFileMigrator.constants[5] | LoginFileMigrator.constants[4] << -LoginFileMigrator.constants[5];
        LoginFileMigrator.seedA = Long.reverse(7520936272905845619L);
        LoginFileMigrator.seedI = Long.reverse(-8791026472627208192L);
        // Integer.reverse mirrors all 32 bits of the int.
        LoginFileMigrator.keyJ = Integer.reverse(LoginFileMigrator.constants[6]);
        LoginFileMigrator.keyF = (LoginFileMigrator.constants[2] >>> LoginFileMigrator.constants[7] | LoginFileMigrator.constants[2] << (LoginFileMigrator.constants[7] ^ LoginFileMigrator.constants[2]) + LoginFileMigrator.constants[3]) & LoginFileMigrator.constants[2];
        // seedJ, seedH, seedF and seedG all receive the same reversed literal.
        LoginFileMigrator.seedJ = Long.reverse(-1270090199721362573L);
        LoginFileMigrator.keyG = Integer.reverse(LoginFileMigrator.constants[8]);
        LoginFileMigrator.keyI = LoginFileMigrator.constants[2] >>> LoginFileMigrator.constants[9] | LoginFileMigrator.constants[2] << -LoginFileMigrator.constants[9];
        LoginFileMigrator.seedH = Long.reverse(-1270090199721362573L);
        LoginFileMigrator.keyD = (LoginFileMigrator.constants[10] >>> LoginFileMigrator.constants[11] | LoginFileMigrator.constants[10] << (LoginFileMigrator.constants[11] ^ LoginFileMigrator.constants[2]) + LoginFileMigrator.constants[3]) & LoginFileMigrator.constants[2];
        LoginFileMigrator.seedF = Long.reverse(-1270090199721362573L);
        LoginFileMigrator.keyC = Integer.reverse(LoginFileMigrator.constants[12]);
        LoginFileMigrator.keyE = LoginFileMigrator.constants[2] >>> LoginFileMigrator.constants[13] | LoginFileMigrator.constants[2] << -LoginFileMigrator.constants[13];
        LoginFileMigrator.seedG = Long.reverse(-1270090199721362573L);
        // Uses the same rotation as keyA and keyF, but without the final mask by constants[2].
        LoginFileMigrator.keyH = LoginFileMigrator.constants[14] >>> LoginFileMigrator.constants[15] | LoginFileMigrator.constants[14] << (LoginFileMigrator.constants[15] ^ LoginFileMigrator.constants[2]) + LoginFileMigrator.constants[3];
        LoginFileMigrator.seedD = Long.reverse(7520936272905845619L);
        LoginFileMigrator.seedB = Long.reverse(-8791026472627208192L);
        // cacheSize sets the length of decryptedStrings and seedC sets the length of
        // encryptedStrings, so any index at or beyond them throws ArrayIndexOutOfBoundsException.
        LoginFileMigrator.cacheSize = (LoginFileMigrator.constants[16] >>> LoginFileMigrator.constants[11] | LoginFileMigrator.constants[16] << (LoginFileMigrator.constants[11] ^ LoginFileMigrator.constants[2]) + LoginFileMigrator.constants[3]) & LoginFileMigrator.constants[2];
        LoginFileMigrator.seedC = (LoginFileMigrator.constants[17] >>> LoginFileMigrator.constants[18] | LoginFileMigrator.constants[17] << (LoginFileMigrator.constants[18] ^ LoginFileMigrator.constants[2]) + LoginFileMigrator.constants[3]) & LoginFileMigrator.constants[2];
        // New array entries start as null, and getDecryptedString treats null as a slot not yet
        // decrypted.
        LoginFileMigrator.decryptedStrings = new String[LoginFileMigrator.cacheSize];
        LoginFileMigrator.encryptedStrings = new String[LoginFileMigrator.seedC];

        // Runs last, because it writes into encryptedStrings, which exists only after the line
        // above.
        LoginFileMigrator.initEncryptedStrings();
    }

    /**
     * Returns the plain text of slot index. It decrypts only when the cached entry is null; later
     * calls return the stored String without any cipher work. If keyA does not lead to the key the
     * slot was encrypted with, doFinal throws or yields wrong text.
     */
    private static String getDecryptedString(int index, long keyA) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR undoes itself. If a caller passes stringKeySeed ^ 0x61, then keyB equals
        // stringKeySeed ^ 0x736a7d334261b190, which is the same value initEncryptedStrings builds
        // its key from.
        long keyB = keyA ^ 0x61L ^ 0x736a7d334261b190L;
        // This null check is the whole cache test, and the cipher path runs only on a miss.
        if (LoginFileMigrator.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // Both the cipher and the key factory are looked up again on every cache miss.
                // Their algorithm names come from StringDecoder7 calls.
                cipher = Cipher.getInstance(StringDecoder7.C("\u051f\u0521\u0530\u050d\u0522\u0522\u0524\u0511\u0533\u052f\u0528\u0539\u051c\u0538\u054a\u054e\u054f\u0555\u055b\u0555", (byte) 98, 67));
                skf = SecretKeyFactory.getInstance(StringDecoder7.E("\u0562\u0564\u0573", (byte) 98, 69));
            } catch (Exception e) {
                // Any lookup failure is rethrown unchecked, so callers see a RuntimeException
                // instead of a checked lookup exception.
                throw new RuntimeException(StringDecoder7.B("\u01a6\u01b3\u01b2\u0175\u01b5\u01b1\u01ac\u01b5\u01c0\u01af\u017c\u01ba\u01be\u01b7\u01ba\u01c0\u0182\u04e7\u050a\u0515\u0511\u0518\u0516\u0502\u0524\u051c\u0521", (byte) 98, 66));
            }
            "".length();
            if (null != null)
                return null;

            // constants[19] is 69 ^ 77 = 8, so the key array holds 8 bytes, the length DESKeySpec
            // reads.
            byte[] keyArr = new byte[LoginFileMigrator.constants[19]];
            // constants[20] is 176 ^ 136 = 56, so this slot takes the top byte of keyB. For
            // example, keyB 0x0102030405060708 gives 0x01.
            keyArr[LoginFileMigrator.constants[0]] = (byte) (int) (keyB >>> LoginFileMigrator.constants[20]);

            // Shifting left by 8 * i before the unsigned shift by 56 selects the i-th byte from
            // the top. For the same keyB, i = 1 gives 0x02. The distance stays below 64 while i <
            // 8.
            for (int i = LoginFileMigrator.constants[3]; i < LoginFileMigrator.constants[19]; ++i) {
                keyArr[i] = (byte) (int) ((keyB << i * LoginFileMigrator.constants[19]) >>> LoginFileMigrator.constants[20]);
                "".length();
                if ((23 + 150 - 74 + 100 ^ 29 + 78 - 69 + 156) == 0)
                    return null;
            }

            // The IV is all zero bytes and as long as the key. constants[21] selects the cipher
            // mode, and the key bytes match initEncryptedStrings when keyB equals its keyA.
            cipher.init(LoginFileMigrator.constants[21], skf.generateSecret(new DESKeySpec(keyArr)), new IvParameterSpec(new byte[LoginFileMigrator.constants[19]]));
            // The slot goes through Base64 decoding, then the cipher, then UTF-8 decoding. The
            // result is stored only after doFinal succeeds, so a failure leaves the slot null and
            // the next call tries again.
            LoginFileMigrator.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginFileMigrator.encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        // Reached on both a hit and a fresh decryption, so callers always get the cached instance.
        return LoginFileMigrator.decryptedStrings[index];
    }

    /**
     * Fills the 26 shared ints. Other code uses index 19 as the key length, 20 as the byte shift,
     * 21 as the cipher mode, 0 and 3 as loop bounds and key indices, and 21 to 25 as table slots.
     */
    private static void initConstants() {
        LoginFileMigrator.constants = new int[26];
        // Constants built from the length of a StringDecoder7 result depend on that call, not on
        // the arithmetic alone.
        LoginFileMigrator.constants[0] = (83 + 83 - 15 + 17 ^ 53 + 105 - 13 + 40) & (29 + 2 - -61 + 116 ^ 141 + 188 - 140 + 4 ^ -StringDecoder7.A("\u00c9", (byte) 21, 65).length());
        LoginFileMigrator.constants[1] = (51 ^ 64) + (40 + 31 - 65 + 133) - (75 + 121 - 46 + 25) + (37 + 112 - 43 + 63);
        LoginFileMigrator.constants[2] = -StringDecoder7.E("\u04f1", (byte) 21, 69).length();
        LoginFileMigrator.constants[3] = StringDecoder7.F("\u04f1", (byte) 21, 70).length();
        // ~a & b keeps the bits of b that a lacks. Here ~0x640d & 0xe40d leaves only 0x8000.
        LoginFileMigrator.constants[4] = ~0x640d & 0xe40d;
        LoginFileMigrator.constants[5] = 0xd6 ^ 0x9a ^ (0xd ^ 0x6e);
        // In the same way, ~0x7d1d & 0x40007d1d leaves 0x40000000.
        LoginFileMigrator.constants[6] = ~0x7d1d & 0x40007d1d;
        LoginFileMigrator.constants[7] = 164 + 172 - 145 + 22;
        LoginFileMigrator.constants[8] = -(-(~0x3504 & 0x7dd7) & (~0x3004 & 0x400078d6));
        LoginFileMigrator.constants[9] = 104 + 80 - 108 + 58;
        LoginFileMigrator.constants[10] = ~0x6384 & 0x1006384;
        LoginFileMigrator.constants[11] = 127 + 50 - 0 + 69;
        LoginFileMigrator.constants[12] = -(-(~0x1206 & 0x362e) & (~0x4398 & 0x600067bf));
        LoginFileMigrator.constants[13] = (17 + 123 - 67 + 59) ^ (76 + 104 - 162 + 155);
        LoginFileMigrator.constants[14] = ~0x2153 & 0xc2153;
        LoginFileMigrator.constants[15] = (61 ^ 38) + (235 ^ 187) - -(37 ^ 48) + (180 ^ 165);
        LoginFileMigrator.constants[16] = -(~8 & 0x717f) & (~0xc08 & 0x1c07d7e);
        LoginFileMigrator.constants[17] = ~14452 & 15348;
        LoginFileMigrator.constants[18] = (127 ^ 119) ^ (241 ^ 158);
        // 69 ^ 77 = 8 gives the key and IV length used by both key builders.
        LoginFileMigrator.constants[19] = 69 ^ 77;
        // 176 ^ 136 = 56 gives the unsigned shift that isolates one byte of a 64-bit key.
        LoginFileMigrator.constants[20] = 176 ^ 136;
        LoginFileMigrator.constants[21] = StringDecoder7.D("\u0414\u0415", (byte) 21, 68).length();
        LoginFileMigrator.constants[22] = StringDecoder7.C("\u0414\u0415\u0416", (byte) 21, 67).length();
        // Evaluates to 55 ^ 51 = 4. With constants[24] = 68 ^ 65 = 5 and constants[25] = 168 ^ 174
        // = 6, these are table slots 4, 5 and 6.
        LoginFileMigrator.constants[23] = (185 ^ 142) ^ (42 ^ 25);
        LoginFileMigrator.constants[24] = 68 ^ 65;
        LoginFileMigrator.constants[25] = 168 ^ 174;
    }

    /**
     * Sets stringKeySeed, builds a key from it in the same way as getDecryptedString, and fills
     * ciphertext slots through a switch inside a loop.
     */
    private static void initEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        LoginFileMigrator.stringKeySeed = -3540701002705536490L;
        // The same XOR constant as getDecryptedString, applied without the extra 0x61.
        long keyA = LoginFileMigrator.stringKeySeed ^ 0x736a7d334261b190L;
        Cipher cipher = Cipher.getInstance(StringDecoder7.F("\u0561\u0563\u0572\u054f\u0564\u0564\u0566\u0553\u0575\u0571\u056a\u057b\u055e\u057a\u058c\u0590\u0591\u0597\u059d\u0597", (byte) 97, 70));
        SecretKeyFactory skf = SecretKeyFactory.getInstance(StringDecoder7.D("\u051c\u051e\u052d", (byte) 97, 68));
        byte[] keyArr = new byte[LoginFileMigrator.constants[19]];
        // Same byte layout as the getDecryptedString key: byte 0 is the top byte of keyA, and each
        // later index takes the next lower byte.
        keyArr[LoginFileMigrator.constants[0]] = (byte) (int) (keyA >>> LoginFileMigrator.constants[20]);

        for (int i = LoginFileMigrator.constants[3]; i < LoginFileMigrator.constants[19]; ++i) {
            keyArr[i] = (byte) (int) ((keyA << i * LoginFileMigrator.constants[19]) >>> LoginFileMigrator.constants[20]);
            "".length();
            if (-(0xe0 ^ 0x9c ^ (0x2a ^ 0x52)) > 0)
                return;
        }

        // Uses the same key bytes, zero IV and mode index as the decrypting path.
        cipher.init(LoginFileMigrator.constants[21], skf.generateSecret(new DESKeySpec(keyArr)), new IvParameterSpec(new byte[LoginFileMigrator.constants[19]]));

        // i runs from constants[0] up to constants[3] - 1, and the switch picks which block writes
        // the table on each pass. A later pass overwrites slots an earlier pass set.
        for (int step = LoginFileMigrator.constants[3], i = LoginFileMigrator.constants[0]; i < step; ++i) {
            switch (i) {
                case 0:
                    // Case 0 writes the seven slots at constants 0, 3, 21, 22, 23, 24 and 25. Case
                    // 1 writes the same seven slots, so whichever case runs later decides their
                    // contents.
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[0]] = StringDecoder7.A("\u0198\u0176\u0175\u01ad\u0195\u0195\u01b1\u01c1\u01b1\u01bf\u017c\u019d\u0178\u01c5\u019e\u0196\u0193\u0198\u01a0\u01a9\u019c\u0197\u0194\u0195", (byte) 97, 65);
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[3]] = StringDecoder7.F("\u0595\u056f\u0563\u0563\u059a\u0566\u0587\u0565\u056d\u0597\u056c\u0565", (byte) 97, 70);
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[21]] = StringDecoder7.D("\u051f\u050f\u0542\u0527\u054f\u0508\u0547\u0546\u0524\u054a\u052b\u0517\u0549\u0554\u0560\u053b\u0562\u0537\u0554\u054d\u0546\u0564\u052b\u052c", (byte) 97, 68);
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[22]] = StringDecoder7.D("\u0529\u0546\u0511\u0554\u052a\u0514\u0528\u0539\u0556\u0523\u051b\u0528\u0525\u0531\u0527\u051c\u052c\u055d\u053d\u051a\u0525\u052e\u052b\u052c", (byte) 97, 68);
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[23]] = StringDecoder7.D("\u053f\u051e\u0546\u0547\u0520\u054c\u0544\u0551\u0519\u0546\u0543\u054c\u054e\u0552\u0515\u053d\u0538\u054d\u052e\u0552\u0545\u052e\u052b\u052c", (byte) 97, 68);
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[24]] = StringDecoder7.E("\u0572\u0571\u056d\u0558\u0584\u0576\u0570\u0595\u058f\u058b\u058e\u0565", (byte) 97, 69);
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[25]] = StringDecoder7.C("\u0539\u0543\u0551\u0549\u0510\u050e\u0510\u0540\u0515\u0542\u052f\u0555\u051d\u053b\u054d\u0529\u0529\u0560\u052b\u051e\u051f\u053e\u052b\u052c", (byte) 97, 67);
                    "".length();
                    if ((-StringDecoder7.F("\u053d", (byte) 97, 70).length() > StringDecoder7.C("\u04f8\u04f9\u04fa", (byte) 97, 67).length()))
                        return;
                    break;
                case 4:
                    // Case 4 replaces only slot constants[0] and leaves the other six as they are.
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[0]] = StringDecoder7.decodeD("\u0549\u050a\u050a\u051e\u0554\u0553\u0542\u0530\u054a\u0550\u0556\u0539\u0557\u0535\u054b\u0540\u051f\u0532\u0553\u051a\u0562\u052e\u052b\u052c", (byte) 97, 68);
                    break;
                case 1:
                    // Case 1 overwrites the same slots that case 0 fills.
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[0]] = StringDecoder7.D("\u052f\u050d\u050c\u0544\u052c\u052c\u0548\u0558\u0548\u0556\u0513\u0555\u0531\u0526\u0554\u0559\u0518\u051d\u0523\u053c\u0530\u053e\u052b\u052c", (byte) 97, 68);
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[3]] = StringDecoder7.E("\u0574\u0573\u0566\u0598\u0587\u0587\u055b\u0585\u059a\u0574\u057c\u0596\u0559\u0561\u057d\u0563\u058e\u0598\u0594\u059e\u0596\u0573\u0570\u0571", (byte) 97, 69);
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[21]] = StringDecoder7.C("\u051f\u050f\u0542\u0527\u054f\u0508\u0547\u0546\u0524\u054a\u052d\u0559\u054f\u055a\u0555\u052e\u0539\u052b\u0551\u051e\u054d\u0564\u052b\u052c", (byte) 97, 67);
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[22]] = StringDecoder7.F("\u056e\u058b\u0556\u0599\u056f\u0559\u056d\u057e\u059b\u0568\u055f\u0561\u057f\u0582\u0575\u0561\u059c\u0564\u05a6\u0592\u0575\u05a9\u0570\u0571", (byte) 97, 70);
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[23]] = StringDecoder7.C("\u053f\u051e\u0546\u0547\u0520\u054c\u0544\u0551\u0519\u0546\u0543\u0552\u053b\u053e\u0536\u053c\u0530\u051a\u0555\u0533\u0558\u0564\u052b\u052c", (byte) 97, 67);
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[24]] = StringDecoder7.B("\u0174\u0176\u018c\u01b2\u0176\u01bf\u01b7\u01bc\u01bc\u01a2\u018d\u01a3\u01a7\u01b8\u019c\u0195\u01c3\u01bb\u01cb\u018b\u01c7\u01cd\u0194\u0195", (byte) 97, 66);
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[25]] = StringDecoder7.D("\u0539\u0543\u0551\u0549\u0510\u050e\u0510\u0540\u0515\u0542\u0531\u0512\u0552\u0555\u0539\u053a\u0532\u0560\u0534\u054f\u0553\u052e\u052b\u052c", (byte) 97, 68);
                    "".length();
                    if ((7 ^ 3) < (0x12 ^ 0x16))
                        return;
                    break;
                case 2:
                    // Case 2 replaces only slot constants[0], with a longer ciphertext than the
                    // other cases.
                    LoginFileMigrator.encryptedStrings[LoginFileMigrator.constants[0]] = StringDecoder7.A("\u0184\u018d\u0193\u0177\u01bd\u0176\u01aa\u0181\u01b8\u01c3\u0184\u0192\u01bb\u019f\u01a1\u01b5\u0195\u01a1\u01c4\u01ad\u01c1\u01c0\u01d1\u018f\u01c7\u018e\u01b3\u01a5\u01b0\u01c0\u01cb\u01ce", (byte) 97, 65);
                    "".length();
                    if (((11 ^ 126 ^ (27 ^ 43)) & (148 + 176 - 220 + 122 ^ 30 + 82 - -51 + 4 ^ -StringDecoder7.D("\u04f8", (byte) 97, 68).length())) != ((187 + 175 - 264 + 91 ^ 57 + 97 - 21 + 12) & (StringDecoder7.C("\u04f8\u04f9\u04fa", (byte) 97, 67).length() ^ (112 ^ 95) ^ -StringDecoder7.B("\u0161", (byte) 97, 66).length())))
                        return;
                    break;
                // Any other value of i leaves the table unchanged.
                default:
                    break;
            }
            "".length();
            if ((StringDecoder7.A("\u0161\u0162\u0163", (byte) 97, 65).length() <= -StringDecoder7.B("\u0161", (byte) 97, 66).length()))
                return;
        }
        "".length();
        if (((0x13 ^ 0x3a) & ~(0x18 ^ 0x31)) != 0)
            return;
    }
}
