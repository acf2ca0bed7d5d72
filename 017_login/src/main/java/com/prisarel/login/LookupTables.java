/*
 * Holds a private initializer that fills StringDecryptor11.intConstants with 27 integers. Each one
 * comes either from constant bitwise and arithmetic expressions or from the length of a string
 * returned by a decoder call.
 */
package com.prisarel.login;

class LookupTables {
    static String label;
    private static String[] names;
    private static String[] tags;
    private static int[] offsets;

    private static void initIntConstants() {
        // The array is sized to exactly the 27 slots written below, so a new entry also needs a
        // larger size, or the write throws ArrayIndexOutOfBoundsException.
        StringDecryptor11.intConstants = new int[27];
        StringDecryptor11.intConstants[0] = 8 & 91 & (59 ^ 107);
        // Slots like this one take the length of a decoded string, so their value is set only when
        // the decoder runs, not by a literal.
        StringDecryptor11.intConstants[1] = StringDecoder5.decode("\u009f", (byte) 17, 67).length();
        // 182 ^ 190 leaves only bit 8 set, so slot 2 holds 8.
        StringDecryptor11.intConstants[2] = 182 ^ 190;
        StringDecryptor11.intConstants[3] = 131 ^ 149 ^ (36 ^ 55);
        // Here + and - bind tighter than ^, so the whole sum is computed first and then XORed with
        // the value in parentheses.
        StringDecryptor11.intConstants[4] = 55 + 119 - 69 + 22 ^ (90 ^ 76);
        StringDecryptor11.intConstants[5] = LookupStringDecoder.decrypt("\u03d5\u03d6\u03d7", (byte) 17, 69).length();
        StringDecryptor11.intConstants[6] = 12 ^ 123;
        StringDecryptor11.intConstants[7] = 116 ^ 112;
        StringDecryptor11.intConstants[8] = 146 + 97 - 163 + 160 ^ 70 + 119 - 77 + 38;
        StringDecryptor11.intConstants[9] = 212 ^ 144;
        StringDecryptor11.intConstants[10] = StringDecoder7.unscramble("\u04dc\u04dd", (byte) 17, 70).length();
        StringDecryptor11.intConstants[11] = 143 ^ 186;
        StringDecryptor11.intConstants[12] = 129 ^ 135;
        StringDecryptor11.intConstants[13] = 198 ^ 181;
        StringDecryptor11.intConstants[14] = 3 ^ 4;
        StringDecryptor11.intConstants[15] = 91 + 24 - -105 + 5 ^ 21 + 49 - 46 + 113;
        StringDecryptor11.intConstants[16] = 234 ^ 167;
        StringDecryptor11.intConstants[17] = 171 + 184 - 165 + 6 ^ 48 + 105 - 44 + 59;
        StringDecryptor11.intConstants[18] = 166 + 27 - 49 + 77 ^ 64 + 14 - 39 + 120;
        StringDecryptor11.intConstants[19] = 35 + 59 - -154 + 0 ^ 43 + 96 - 62 + 74;
        StringDecryptor11.intConstants[20] = 120 ^ 74;
        StringDecryptor11.intConstants[21] = 36 + 45 - 60 + 160 ^ 131 + 4 - 30 + 35;
        StringDecryptor11.intConstants[22] = 182 ^ 168 ^ (146 ^ 187);
        // The unary minus stores the negated length, so this slot is zero or negative.
        StringDecryptor11.intConstants[23] = -LookupStringDecoder.unscramble("\u04dc", (byte) 17, 70).length();
        StringDecryptor11.intConstants[24] = 94 ^ 0 ^ (115 ^ 17);
        StringDecryptor11.intConstants[25] = 48 ^ 58;
        StringDecryptor11.intConstants[26] = 110 ^ 103;
    }
}
