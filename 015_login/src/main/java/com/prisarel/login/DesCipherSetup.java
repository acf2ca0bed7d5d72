/*
 * Prepares a DES cipher and a set of string arrays once, when the class loads. A static
 * initializer fills an int table, derives sizes and words from it by bit reversal, rotation and
 * masking, and allocates two string arrays from those sizes. It then builds a DES key from a long
 * seed, initializes the cipher, and stores strings from the decoder into encryptedStrings. A
 * failed crypto lookup or key setup stops class loading.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipherSetup extends PluginListenerBase<nLoginBungee> {

    private static int[] keyConstants;
    private static int signBit;
    private static int keyWordA;
    private static int keyWordB;
    private static long mask;
    private static long desSeed;
    private static long keySeed;
    private static int stringCacheSize;
    private static String[] stringCache;
    private static String[] encryptedStrings;

    static {
        // Has to run first, because every derived field and array size below reads keyConstants.
        initKeyConstants();
        keyWordB = Integer.reverse(keyConstants[0]);
        mask = Long.reverse(-115424071237824136L);
        desSeed = Long.reverse(-6917529027641081856L);
        // Reversing the bits of Integer.MIN_VALUE moves its only set bit to position zero, so
        // signBit holds 1.
        signBit = Integer.reverse(Integer.MIN_VALUE);
        // (a >>> b | a << -b) rotates keyConstants[1] right by keyConstants[2] bits. Java uses
        // only the low five bits of an int shift count, so this is a true rotation. The result is
        // masked with keyConstants[3].
        stringCacheSize = (keyConstants[1] >>> keyConstants[2] | keyConstants[1] << -keyConstants[2]) & keyConstants[3];
        // A left shift and an unsigned right shift of keyConstants[4] are combined. Only the low
        // five bits of each shift count are used, so keyConstants[5], 236, acts as 12.
        keyWordA = (keyConstants[4] >>> keyConstants[5] | keyConstants[4] << (keyConstants[5] ^ keyConstants[3]) + keyConstants[6]) & keyConstants[3];
        // Both arrays must be allocated before initDesCipher runs, because that method writes into
        // encryptedStrings.
        stringCache = new String[stringCacheSize];
        encryptedStrings = new String[keyWordA];
        try {
            initDesCipher();
        } catch (InvalidAlgorithmParameterException | InvalidKeyException | NoSuchAlgorithmException | InvalidKeySpecException | NoSuchPaddingException e) {
            // A static initializer cannot throw checked exceptions, so they are wrapped here. The
            // class then fails to initialize, and later uses of it get NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }

    private static void initKeyConstants() {
        keyConstants = new int[10];
        keyConstants[0] = (225 + 38 - 170 + 157 ^ 86 + 45 - 28 + 88) & (0x76 ^ 0x1b ^ (0x1e ^ 0x36) ^ -StringDecoder7.B("\u0131", (byte) 73, 66).length());
        keyConstants[1] = (0x4b ^ 0x16) + (0x55 ^ 0xc) - (13 + 25 - -35 + 55) + (0x22 ^ 0x68);
        keyConstants[2] = (0xef ^ 0xa9) + (71 + 24 - -28 + 30) - (75 + 53 - 53 + 107) + (83 + 108 - 137 + 136);
        keyConstants[3] = -StringDecoder7.C("\u04b0", (byte) 73, 67).length();
        keyConstants[4] = -(~0x44c1 & 0x66df) & (~0x4142 & 0x735f);
        keyConstants[5] = 25 + 0 - -124 + 87;
        keyConstants[6] = StringDecoder7.F("\u0525", (byte) 73, 70).length();
        keyConstants[7] = 4 ^ 0xc;
        keyConstants[8] = 0x42 ^ 0x7a;
        keyConstants[9] = StringDecoder7.B("\u0131\u0132", (byte) 73, 66).length();
    }

    private static void initDesCipher() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        keySeed = 2200266583462880895L;
        long seed = keySeed ^ 0x44a5dda477aee16cL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.C("\u050a\u050c\u051b\u04f8\u050d\u050d\u050f\u04fc\u051e\u051a\u0513\u0524\u0507\u0523\u0535\u0539\u053a\u0540\u0546\u0540", (byte) 91, 67));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u055b\u055d\u056c", (byte) 91, 70));

        // derive the key bytes from the seed, one byte per shift step
        byte[] secretKeyBytes = new byte[keyConstants[7]];
        // keyConstants[8] is 0x42 ^ 0x7a = 56, so the shift keeps the highest-order byte of seed.
        secretKeyBytes[keyConstants[0]] = (byte) (seed >>> keyConstants[8]);

        for (int i = keyConstants[6]; i < keyConstants[7]; i++) {
            // With keyConstants[7] = 8, a left shift of i * 8 bits followed by >>> 56 picks out
            // byte i counted from the most significant end. For example, i = 2 yields the
            // third-highest byte.
            secretKeyBytes[i] = (byte) (seed << i * keyConstants[7] >>> keyConstants[8]);
            "".length();
            if (StringDecoder7.F("\u0537\u0538", (byte) 91, 70).length() == 0) {
                return;
            }
        }

        // keyConstants[9] selects the cipher mode. DESKeySpec reads its eight key bytes from
        // secretKeyBytes, and the IV array has the same length.
        cipher.init(keyConstants[9], secretKeyFactory.generateSecret(new DESKeySpec(secretKeyBytes)), new IvParameterSpec(new byte[keyConstants[7]]));

        // Each case writes the same slot, index keyConstants[0], so a later matching iteration
        // replaces what an earlier one stored.
        for (int i = keyConstants[0]; i < keyConstants[6]; i++) {
            switch (i) {
                case 0:
                    encryptedStrings[keyConstants[0]] = StringDecoder7.B("\u019e\u019a\u0182\u0189\u01a2\u0172\u0194\u0186\u01b4\u01a3\u01ae\u01a7\u0194\u01a8\u0173\u0188\u0174\u0187\u018b\u017d\u018f\u01b1\u0188\u0189", (byte) 91, 66);
                    "".length();
                    if ((0xc1 ^ 0xc5) < 0) {
                        return;
                    }
                    break;
                case 1:
                    encryptedStrings[keyConstants[0]] = StringDecoder7.F("\u0580\u057c\u0564\u056b\u0584\u0554\u0576\u0568\u0596\u0585\u0591\u056b\u056a\u0579\u0591\u059f\u056d\u0594\u059a\u0591\u0578\u0593\u056a\u056b", (byte) 91, 70);
                    "".length();
                    if ((0x6d ^ 0x69) <= 0) {
                        return;
                    }
                    break;
                case 2:
                    encryptedStrings[keyConstants[0]] = StringDecoder7.E("\u0578\u0563\u058f\u0570\u058a\u0563\u0560\u0562\u0568\u0598\u0572\u056d\u055a\u059d\u0586\u057f\u0574\u057a\u055a\u056c\u0578\u057d\u056a\u056b", (byte) 91, 69);
                    "".length();
                    if (StringDecoder7.E("\u0537\u0538\u0539", (byte) 91, 69).length() < 0) {
                        return;
                    }
                    break;
                case 4:
                    encryptedStrings[keyConstants[0]] = StringDecoder7.D("\u052d\u052b\u0540\u053c\u051f\u0541\u0501\u051c\u0526\u0516\u051c\u051d\u0507\u053c\u0525\u0519\u0543\u0547\u053d\u0520\u0551\u0542\u0519\u051a", (byte) 91, 68);
                    break;
                default:
                    break;
            }
            "".length();
            if (-StringDecoder7.B("\u0155", (byte) 91, 66).length() == StringDecoder7.D("\u04e6", (byte) 91, 68).length()) {
                return;
            }
        }
        "".length();
        if (StringDecoder7.B("\u0155\u0156", (byte) 91, 66).length() == 0) {
            return;
        }
    }
}
