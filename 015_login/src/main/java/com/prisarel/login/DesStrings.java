/*
 * Recovers text strings at run time by decrypting Base64 ciphertexts with a key built from a long
 * value, caching each result. initConstants fills the shared constants table, which the other two
 * methods read for array sizes, shift counts, indices and the cipher mode, so it has to run first.
 * initStrings then sets the seed and writes ciphertexts into the shared encrypted array stage by
 * stage. decrypt turns the entry at an index into a UTF-8 string, stores it in decrypted and
 * returns the stored string on later calls.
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
 * Declares no constants, so the enum has no instances and serves only as a holder for static state
 * and helpers.
 */
public enum DesStrings {
    ;

    private int id;
    private static DesStrings[] instances;
    /**
     * Holds Base64 ciphertexts, indexed like decrypted; initStrings writes the entries and decrypt
     * reads them, so the array must already be allocated before either runs.
     */
    private static String[] encrypted;
    /**
     * Cache of plaintexts by index; a null slot means that entry has not been decrypted yet.
     */
    private static String[] decrypted;
    private static long seed;
    /**
     * Shared lookup table filled by initConstants; its entries serve as array lengths, shift
     * counts, array indices and the Cipher init mode.
     */
    private static int[] constants;

    /**
     * Combines the caller's key with a fixed mask before use, so the value passed in is not itself
     * the key material.
     */
    private static String decrypt(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= (0x40 ^ 0x20) ^ 0x17266591db5418bdL;
        // A cached plaintext is returned whatever key is passed, so only the first call for an
        // index depends on the key being right.
        if (decrypted[index] != null) return decrypted[index];
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        try {
            cipher = Cipher.getInstance(StringDecoder7.B("\u0149\u014b\u015a\u0137\u014c\u014c\u014e\u013b\u015d\u0159\u0152\u0163\u0146\u0162\u0174\u0178\u0179\u017f\u0185\u017f", (byte) 67, 66));
            secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("\u04c2\u04c4\u04d3", (byte) 67, 67));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0168\u0175\u0174\u0137\u0177\u0173\u016e\u0177\u0182\u0171\u013e\u017c\u0180\u0179\u017c\u0182\u0144\u04be\u04cc\u04cf\u04d0\u04d7\u04d7\u04cf\u04e2\u04c7\u04d0\u04d3", (byte) 67, 66));
        }
        "".length();
        if (-StringDecoder7.A("\u0125", (byte) 67, 65).length() > -StringDecoder7.D("\u049e", (byte) 67, 68).length()) {
            return null;
        }
        // the DES key bytes are taken from the long key, high byte first
        byte[] buff = new byte[constants[17]];
        // Byte zero is the key shifted right by constants[18]; each later byte i first shifts the
        // key left by i times constants[17], so that byte moves to the top before the same right
        // shift.
        buff[constants[5]] = (byte) ((int) (key >>> constants[18]));
        int i2 = constants[4];
        while (i2 < constants[17]) {
            buff[i2] = (byte) ((int) (key << i2 * constants[17] >>> constants[18]));
            ++i2;
            "".length();
            if (-(0xe ^ 0xb) >= 0) {
                return null;
            }
        }
        // The IV is a freshly allocated array of the key length, and constants[19] is passed as
        // the Cipher operation mode.
        cipher.init(constants[19], secretKeyFactory.generateSecret(new DESKeySpec(buff)), new IvParameterSpec(new byte[constants[17]]));
        // The ciphertext is Base64-decoded, decrypted and read as UTF-8; if doFinal throws
        // BadPaddingException or IllegalBlockSizeException, the exception reaches the caller and
        // the cache slot stays null.
        DesStrings.decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(DesStrings.encrypted[index])), StandardCharsets.UTF_8);
        return DesStrings.decrypted[index];
    }

    /**
     * Sets the shared seed, derives a key from it by XOR with a fixed mask, and builds and
     * initialises a cipher the same way decrypt does.
     */
    private static void initStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        seed = -4507789517639585894L;
        long key = seed ^ 0x17266591db5418bdL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.F("\u0571\u0573\u0582\u055f\u0574\u0574\u0576\u0563\u0585\u0581\u057a\u058b\u056e\u058a\u059c\u05a0\u05a1\u05a7\u05ad\u05a7", (byte) 113, 70));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("\u01a5\u01a7\u01b6", (byte) 113, 65));
        // the DES key bytes are taken from the long key, high byte first
        byte[] buff = new byte[constants[17]];
        buff[constants[5]] = (byte) ((int) (key >>> constants[18]));
        int i = constants[4];
        while (i < constants[17]) {
            buff[i] = (byte) ((int) (key << i * constants[17] >>> constants[18]));
            ++i;
            "".length();
            if (-StringDecoder7.F("\u054d", (byte) 113, 70).length() == ((172 + 54 - 145 + 124 ^ 89 + 108 - 176 + 128) & (94 + 131 - 86 + 89 ^ 173 + 32 - 173 + 156 ^ -StringDecoder7.F("\u054d", (byte) 113, 70).length()))) {
                return;
            }
        }
        cipher.init(constants[19], secretKeyFactory.generateSecret(new DESKeySpec(buff)), new IvParameterSpec(new byte[constants[17]]));
        // Stages run from constants[5] up to, but not including, constants[4].
        int stages = constants[4];
        int stage = constants[5];
        while (stage < stages) {
            // Each case overwrites the same few slots of encrypted, so a later stage replaces what
            // an earlier one stored, and only the values from the last stage reached remain.
            switch (stage) {
                case 0: {
                    encrypted[constants[5]] = StringDecoder7.A("\u01d1\u01b6\u0195\u01da\u01cf\u01ba\u01d4\u01b2\u019f\u01e0\u01bc\u01a9", (byte) 113, 65);
                    encrypted[constants[4]] = StringDecoder7.D("\u0552\u0579\u0582\u0541\u0560\u0546\u0565\u0546\u0543\u0568\u0585\u055d\u056c\u0547\u0578\u055d\u057d\u056c\u057d\u057d\u058a\u0584\u055b\u055c", (byte) 113, 68);
                    encrypted[constants[19]] = StringDecoder7.A("\u01d9\u01ba\u01d9\u0198\u01a9\u01df\u01d7\u01da\u01c3\u01df\u01b8\u01a9", (byte) 113, 65);
                    "".length();
                    if (StringDecoder7.A("\u0181", (byte) 113, 65) .length() >= StringDecoder7.E("\u054d", (byte) 113, 69) .length()) break;
                    return;
                }
                case 1: {
                    encrypted[constants[5]] = StringDecoder7.F("\u059c\u059e\u0560\u0579\u0574\u05a2\u0589\u0597\u056e\u05a2\u05a0\u0567\u0593\u056b\u059e\u0592\u0575\u059f\u0578\u05a7\u05b6\u0593\u0580\u0581", (byte) 113, 70);
                    encrypted[constants[4]] = StringDecoder7.F("\u0577\u059e\u05a7\u0566\u0585\u056b\u058a\u056b\u0568\u058d\u05ab\u05b0\u0570\u05aa\u059e\u05b1\u0585\u0592\u0588\u05b8\u05b1\u0583\u0580\u0581", (byte) 113, 70);
                    encrypted[constants[19]] = StringDecoder7.F("\u056f\u0584\u0570\u0560\u0579\u0576\u058b\u056c\u058e\u0584\u056d\u0583\u059a\u0589\u05b1\u0581\u0584\u05b1\u056e\u05a2\u0585\u0583\u0580\u0581", (byte) 113, 70);
                    "".length();
                    if ((73 + 98 - 38 + 11 ^ 87 + 127 - 172 + 106) != -StringDecoder7.E("\u054d", (byte) 113, 69) .length()) break;
                    return;
                }
                case 2: {
                    encrypted[constants[5]] = StringDecoder7.C("\u0557\u053f\u0539\u0555\u0585\u0544\u0578\u0585\u0562\u0575\u054a\u0585\u0588\u0546\u0547\u057d\u0562\u054f\u0581\u0591\u058e\u055e\u055b\u055c", (byte) 113, 67);
                    "".length();
                    if ((StringDecoder7.B("\u0181", (byte) 113, 66) .length() & ~StringDecoder7.F("\u054d", (byte) 113, 70) .length()) > -StringDecoder7.F("\u054d", (byte) 113, 70) .length()) break;
                    return;
                }
                // No case 3 exists, so stage 3 writes nothing; case 4 has no break, but it is the
                // last case, so control simply leaves the switch.
                case 4: {
                    encrypted[constants[5]] = StringDecoder7.C("\u0578\u0583\u055f\u0580\u0543\u0579\u0563\u0563\u0577\u0576\u055d\u0562\u056d\u0581\u055e\u0578\u056d\u0587\u0569\u0563\u055d\u0594\u055b\u055c", (byte) 113, 67);
                }
            }
            ++stage;
            "".length();
            if (-"   ".length() <= 0) continue;
            return;
        }
        "".length();
        if (((0x35 ^ 0x7e) & ~(0x88 ^ 0xc3)) > 0) return;
    }

    /**
     * Must run before decrypt or initStrings, because both read constants for sizes and indices
     * and would throw NullPointerException while it is still null.
     */
    private static void initConstants() {
        // Some entries are computed from the lengths of decoded strings, so StringDecoder7 must be
        // usable when this runs.
        constants = new int[] { -(-(~0xcca & 0x5fef) & (~0x2411 & 0x40007735)), 0x22 ^ 0x24, (0xdb ^ 0xc1) + (93 + 106 - 50 + 24) - (0xf0 ^ 0x92) + (0x22 ^ 0x7e), -StringDecoder7.D("\u051f", (byte) 110, 68) .length(), StringDecoder7.B("\u017b", (byte) 110, 66) .length(), (0x96 ^ 0xac) & ~(0x64 ^ 0x5e), 0xeb ^ 0x8c, 7 + 167 - 169 + 210, 122 + 248 - 216 + 99 ^ 134 + 91 - 221 + 185, ~0x3404 & 0xb404, 0x9e ^ 0xbe ^ (0x40 ^ 0x2f), -(~0x1230 & 0x13fe) & (~0x1422 & 0x10015ef), 179 + 204 - 173 + 6, -(~0x81e & 0x7bdf) & (~0x24 & 0x400073e4), 80 + 10 - -12 + 100 + (0x51 ^ 0x3b) - (34 + 42 - 20 + 74) + (0x36 ^ 0x70), ~0x3558 & 0x3758, (0x39 ^ 0x53) + (23 + 71 - 3 + 77) - (161 + 55 - 183 + 162) + (6 ^ 0x7f), 0xb7 ^ 0xbf, 0x92 ^ 0xaa, StringDecoder7.E("\u054a\u054b", (byte) 110, 69) .length() };
    }
}
