/*
 * Holds encrypted strings and turns them into plain text on demand. initConstants fills the shared
 * int table that both other methods use for array sizes, indexes, shifts and the cipher mode, so
 * it must run before initStringTables or decryptString. initStringTables builds a cipher keyed
 * through a DESKeySpec from a fixed seed and stores Base64 text in slots of encryptedStrings.
 * decryptString rebuilds the same kind of cipher from a caller-given seed, decrypts one Base64
 * entry and caches the text in decryptedStrings at the same index.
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
 * Declares no constants, so it has no instances and works only through its static members.
 */
public enum EncryptedStrings2 {

    ;

    /**
     * Set by initStringTables and XORed there with the same 64-bit mask that decryptString applies
     * to its seed.
     */
    private static long keySeed;
    private static EncryptedStrings2[] decoyTable;
    private static long tableSeed, seedMaskD, seedMaskE;
    private static int seedMaskA, seedMaskB, seedMaskC, tableIndexA, tableIndexB,
            tableIndexC, tableIndexD, tableIndexE, tableIndexF, tableIndexG;
    private static int[] constants;
    /**
     * Parallel to decryptedStrings: both are read at the same index, and both must be allocated
     * with room for that index before any lookup.
     */
    private static String[] encryptedStrings;
    /**
     * A null entry means not yet decrypted; a non-null entry is returned as is.
     */
    private static String[] decryptedStrings;

    // Returns the cached plain text, decrypting it on first use
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with 0x3F before the shared mask, so a caller seed equal to keySeed ^
        // 0x3F yields the same key that initStringTables derives.
        long key = seed ^ 0x3F ^ 0xF498DEA461D37EC8L;
        // The seed only matters on the first call for an index; later calls return the cached text
        // even when given a different seed.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and key factory are fetched on every cache miss rather than shared
                // between calls.
                cipher = Cipher.getInstance(
                        StringDecoder7.A("\u0109\u010b\u011a\u00f7\u010c\u010c\u010e\u00fb\u011d\u0119\u0112\u0123\u0106\u0122\u0134\u0138\u0139\u013f\u0145\u013f", (byte) 35, 65)

                );
                keyFactory = SecretKeyFactory.getInstance(
                        StringDecoder7.F("\u0523\u0525\u0534", (byte) 35, 70)

                );
            } catch (Exception e) {
                // A missing algorithm or provider surfaces as this unchecked exception, not as one
                // of the checked exceptions the method declares.
                throw new RuntimeException(StringDecoder7.D("\u0481\u048e\u048d\u0450\u0490\u048c\u0487\u0490\u049b\u048a\u0457\u0495\u0499\u0492\u0495\u049b\u045d\u07f0\u07d3\u07ee\u07ee\u07fa\u07e7\u07dd\u07f5\u07cb\u07de", (byte) 35, 68)

                );
            }
            if ((116 + 73 - 22 + 5 ^ 144 + 135 - 256 + 145) != (194 + 138 - 197 + 61 ^ 51 + 41 - -4 + 96)) {
                return null;
            }
            // DES key bytes are taken from the key, most significant byte first
            byte[] keyBytes = new byte[constants[11]];
            // The first key byte is set before the loop because the loop starts at constants[10].
            keyBytes[constants[4]] = (byte) (key >>> constants[12]);
            for (int byteIndex = constants[10]; byteIndex < constants[11]; byteIndex++) {
                // The left shift moves the chosen byte to the top of the long, and the unsigned
                // right shift brings it down to the low eight bits before the cast.
                keyBytes[byteIndex] = (byte) (key << byteIndex * constants[11] >>> constants[12]

                );
                if ((0xc6 ^ 0xc1 ^ StringDecoder7.E("\u04ff\u0500\u0501", (byte) 35, 69).length()) < 0

                ) {
                    return null;
                }
            }
            // The mode comes from constants[13], and the IV is a newly allocated array of key
            // length, so every entry decrypts with the same all-zero IV.
            cipher.init(constants[13], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants[11]])

            );
            // A malformed entry throws from the Base64 decoder or from doFinal before the
            // assignment, leaving the slot null so the next call tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];

    }

    private static void initStringTables() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        // Fixed seed; decryptString reaches the same key only when its seed matches this value
        // XORed with 0x3F.
        keySeed = 3335013459249995135L;
        long key = keySeed ^ 0xF498DEA461D37EC8L;
        Cipher cipher = Cipher.getInstance(

                StringDecoder7.D("\u0555\u0557\u0566\u0543\u0558\u0558\u055a\u0547\u0569\u0565\u055e\u056f\u0552\u056e\u0580\u0584\u0585\u058b\u0591\u058b", (byte) 116, 68)

        );
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(

                StringDecoder7.D("\u0555\u0557\u0566", (byte) 116, 68)

        );
        // DES key bytes are taken from the key, most significant byte first
        byte[] keyBytes = new byte[constants[11]];
        keyBytes[constants[4]] = (byte) (key >>> constants[12]);
        for (int byteIndex = constants[10]; byteIndex < constants[11]; byteIndex++) {
            keyBytes[byteIndex] = (byte) (key << byteIndex * constants[11] >>> constants[12]

            );
            if (StringDecoder7.A("\u0187\u0188\u0189", (byte) 116, 65).length() == -StringDecoder7.A("\u0187", (byte) 116, 65).length()

            ) {
                return;
            }
        }
        cipher.init(constants[13], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[constants[11]])

        );
        // Runs step from constants[4] up to but not including constants[10]; each case writes into
        // the same one or two slots, so a later step overwrites what an earlier one stored, and a
        // step with no case writes nothing.
        for (int step = constants[4], stepCount = constants[10]; step < stepCount; step++) {
            switch (step) {
                case 0:

                    encryptedStrings[constants[4]] = StringDecoder7.E("\u0596\u0580\u0595\u0577\u0575\u057a\u05b0\u05ab\u0585\u05a4\u057b\u0578", (byte) 116, 69)

                    ;
                    encryptedStrings[constants[10]] = StringDecoder7.C("\u0547\u0580\u0565\u055a\u0584\u058f\u057b\u056c\u058c\u054e\u055c\u0565\u0564\u054e\u056b\u056f\u0592\u0579\u0578\u059e\u0556\u059d\u0564\u0565", (byte) 116, 67)

                    ;
                    if (((0x41 ^ 0x56) & ~(0xba ^ 0xad)) != ((0xd0 ^ 0xb2) & ~(0x53 ^ 0x31))

                    ) {
                        return;
                    }
                    break;
                case 1:

                    encryptedStrings[constants[4]] = StringDecoder7.D("\u057c\u0557\u0565\u0543\u0581\u0549\u054f\u0581\u058d\u0594\u0586\u058c\u0576\u056b\u0569\u0591\u0559\u0572\u0571\u058d\u0556\u0567\u0564\u0565", (byte) 116, 68)

                    ;
                    encryptedStrings[constants[10]] = StringDecoder7.A("\u019d\u01d6\u01bb\u01b0\u01da\u01e5\u01d1\u01c2\u01e2\u01a4\u01b5\u01d6\u01c8\u01e2\u01ef\u01cc\u01db\u01eb\u01c3\u01db\u01ed\u01bd\u01ba\u01bb", (byte) 116, 65)

                    ;
                    if (StringDecoder7.E("\u0550\u0551\u0552", (byte) 116, 69).length() <= 0

                    ) {
                        return;
                    }
                    break;
                case 2:

                    encryptedStrings[constants[4]] = StringDecoder7.C("\u0549\u056b\u0547\u0581\u0549\u0568\u057d\u0567\u0588\u0591\u055c\u0596\u0550\u0572\u0561\u0565\u0592\u056e\u056b\u057a\u0586\u0577\u0564\u0565", (byte) 116, 67)

                    ;
                    if (-StringDecoder7.B("\u0187", (byte) 116, 66).length() > ((0x64 ^ 0x62) & ~(0x93 ^ 0x95)))

                    {
                        return;
                    }
                    break;
                case 4:

                    encryptedStrings[constants[4]] = StringDecoder7.F("\u0586\u0583\u05aa\u056a\u058c\u058c\u057c\u05ae\u058c\u05a2\u0587\u056a\u05a6\u0570\u0587\u05a8\u0578\u05a3\u0579\u05b0\u057c\u05bc\u0583\u0584", (byte) 116, 70)

                    ;
                    break;
            }
            if (StringDecoder7.F("\u0550\u0551", (byte) 116, 70).length() > StringDecoder7.D("\u0531\u0532\u0533", (byte) 116, 68).length()

            ) {
                return;
            }
        }
        if (StringDecoder7.F("\u0550", (byte) 116, 70).length() == (0xa6 ^ 0xc2 ^ (0xcd ^ 0xad))

        ) {
            return;
        }
    }

    /**
     * Must run before the other two methods, since they take array sizes, indexes, shift widths
     * and the cipher mode from this table; constants[3], constants[10] and constants[13] come from
     * decoded string lengths and so depend on StringDecoder7.
     */
    private static void initConstants() {
        constants = new int[14];
        constants[0] = ~0x3fff & 0x40003fff;
        constants[1] = ~0x1f5f & 0x401f5f;
        constants[2] = 0x31 ^ 0x44;
        constants[3] = -StringDecoder7.C("\u043b", (byte) 34, 67).length();
        constants[4] = (0xf1 ^ 0xbd) & ~(0x3f ^ 0x73);
        constants[5] = 67 + 192 - 95 + 44;
        constants[6] = 5 + 4 - -12 + 225;
        constants[7] = -(~0x6000 & 0x76db) & (~0x2825 & 0x803eff);
        constants[8] = 8 + 110 - 33 + 48 + (0x3b ^ 0x78) - (126 + 90 - 199 + 155) + (0xdb ^ 0xa0)

        ;
        constants[9] = 0x52 ^ 0x45;
        constants[10] = StringDecoder7.B("\u00e3", (byte) 34, 66).length();
        constants[11] = 10 + 115 - 5 + 13 ^ 127 + 84 - 98 + 28;
        constants[12] = 6 ^ 0x3e;
        constants[13] = StringDecoder7.B("\u00e3\u00e4", (byte) 34, 66).length();

    }
}
