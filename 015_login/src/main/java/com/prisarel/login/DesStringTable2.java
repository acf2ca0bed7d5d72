package com.prisarel.login;

/**
 * This class holds only static state. Each field starts at its Java default of 0 or null, and the
 * method shown assigns none of them. It writes instead into KeyTableHolder's table, filling
 * indices 0 to 114 exactly once each, in ascending order.
 */
public class DesStringTable2 {
    private static int intKey0;
    private static long longKey0;
    private static long longKey1;
    private static String[] stringTable;
    private static long longKey2;
    private static int intKey1;
    private static long longKey3;
    private static long longKey4;
    private static int intKey2;
    private static int intKey3;
    private static long longKey5;
    private static long longKey6;
    private static int intKey4;
    private static long longKey7;
    private static long longKey8;
    private static int intKey5;
    private static int intKey6;
    private static int intKey7;
    private static long longKey9;
    private static int intKey8;
    private static long longKey10;
    private static int intKey9;
    private static int intKey10;
    private static String cachedString;
    private static int intKey11;
    private static int intKey12;
    private static int intKey13;
    private static long longKey11;
    private static long longKey12;
    private static long longKey13;
    private static int intKey14;
    private static long longKey14;
    private static int intKey15;
    private static long longKey15;
    private static long longKey16;
    private static long longKey17;
    private static int intKey16;
    private static int intKey17;
    private static long longKey18;
    private static int intKey18;
    private static int intKey19;
    private static long longKey19;
    private static int intKey20;
    private static int intKey21;
    private static int intKey22;
    private static long longKey20;
    private static int intKey23;
    private static int intKey24;
    private static int intKey25;
    private static long longKey21;
    private static long longKey22;
    private static int intKey26;
    private static long longKey23;
    private static long longKey24;
    private static long longKey25;
    private static int intKey27;
    private static int[] keyTable;
    private static int intKey28;
    private static long longKey26;
    private static long longKey27;
    private static long longKey28;
    private static long longKey29;
    private static int intKey29;
    private static int intKey30;
    private static long longKey30;
    private static long longKey31;
    private static int intKey31;
    private static long longKey32;
    private static long longKey33;
    private static int intKey32;
    private static long longKey34;
    private static long longKey35;
    private static int intKey33;
    private static long longKey36;
    private static long longKey37;
    private static int intKey34;
    private static int intKey35;
    private static int intKey36;
    private static long longKey38;
    private static long longKey39;
    private static long longKey40;
    private static int intKey37;
    private static int intKey38;
    private static int intKey39;
    private static long longKey41;
    private static long longKey42;
    private static long longKey43;
    private static long longKey44;
    private static long longKey45;
    private static int intKey40;
    private static long longKey46;
    private static long longKey47;
    private static int intKey41;
    private static long longKey48;
    private static int intKey42;
    private static int intKey43;
    private static int intKey44;
    private static long longKey49;
    private static long longKey50;
    private static int intKey45;
    private static int intKey46;
    private static long longKey51;
    private static int intKey47;
    private static int intKey48;
    private static int intKey49;
    private static int intKey50;
    private static int intKey51;
    private static int intKey52;
    private static int intKey53;
    private static int intKey54;
    private static long longKey52;
    private static long longKey53;
    private static long longKey54;
    private static long longKey55;
    private static long longKey56;
    private static long longKey57;
    private static int intKey55;
    private static int intKey56;
    private static int intKey57;
    private static int intKey58;
    private static int intKey59;
    private static int intKey60;
    private static int intKey61;
    private static int intKey62;
    private static long longKey58;
    private static int intKey63;
    private static long longKey59;
    private static long longKey60;
    private static long longKey61;

    // Fills the holder's key table with constants computed at load time.
    private static void initKeyTable() {
        // The new array is stored in the holder before any slot is filled. If a decoder call below
        // throws, the holder keeps an array whose remaining slots are still 0. Running this again
        // swaps in a fresh array, and code that already holds the old reference keeps reading the
        // old one.
        KeyTableHolder.keyTable = new int[115];
        // Apart from the four decoder lengths, each right-hand side is a constant int expression.
        // The compiler folds it, and it uses 32-bit int arithmetic with wraparound.
        KeyTableHolder.keyTable[0] = (0x36 ^ 0x72) & ~(0x54 ^ 0x10);
        KeyTableHolder.keyTable[1] = -(~0x582 & 0x7fff) & (~2 & 0x7e7e);
        KeyTableHolder.keyTable[2] = 114 + 4 - 83 + 102;
        // The mask has the sign bit clear, so the AND result is never negative and its negation
        // cannot overflow. The same holds for every "-(~a & b)" slot, because all of their masks
        // stay below 0x80000000.
        KeyTableHolder.keyTable[3] = -(~0x55ec & 0x400055ec);
        KeyTableHolder.keyTable[4] = ~0x4a8 & 0x14a8;
        KeyTableHolder.keyTable[5] = (0x60 ^ 0x11) + (0x3f ^ 0x1f) - (0xf1 ^ 0x84) + (0x10 ^ 0x7e);
        // This slot depends on a runtime call, not a constant. It is the negated length of the
        // decoded text, so it is always zero or negative. An exception here leaves slots 6 to 114
        // at 0.
        KeyTableHolder.keyTable[6] = -StringDecoder7.F("\u0519", (byte) 61, 70)
                .length();
        // This uses the same text and byte as slot 6 but a different final argument and a
        // different decoder class, so the two lengths need not match. This slot is never negative.
        KeyTableHolder.keyTable[7] = StringDecoder7.E("\u0519", (byte) 61,
                69).length();
        KeyTableHolder.keyTable[8] = -(~0x433 & 0x7c77) & (~0x218 & 0x5007a5b);
        KeyTableHolder.keyTable[9] = 0x7c ^ 0x5f ^ (0x1d ^ 0x26);
        KeyTableHolder.keyTable[10] = ~0x20b1 & 0x600020b1;
        KeyTableHolder.keyTable[11] = -(-(~0x6302 & 0x6ff7) & (~0x3200 & 0x20003ef4));
        KeyTableHolder.keyTable[12] = 22 + 13 - 29 + 143;
        // The "- -(...)" here subtracts a negated value, which is the same as adding it.
        KeyTableHolder.keyTable[13] = (0x1f ^ 0x21) + (0x94 ^ 0x8b) - -(0x49 ^ 0x69) + (0xb8 ^ 0x94);
        KeyTableHolder.keyTable[14] = -(~0x6361 & 0x70006361);
        KeyTableHolder.keyTable[15] = -(~0x426 & 0x1dfe) & (~0x220 & 0x7bf7);
        // Here + and - bind tighter than ^, so this reads as (89 + 67 - 98 + 145) ^ (178 + 62 - 87
        // + 45). Every "sum ^ sum" slot below groups the same way, so adding parentheses elsewhere
        // would change the stored value.
        KeyTableHolder.keyTable[16] = 89 + 67 - 98 + 145 ^ 178 + 62 - 87 + 45;
        KeyTableHolder.keyTable[17] = 24 + 48 - -24 + 56 ^ 106 + 104 - 94 + 28;
        KeyTableHolder.keyTable[18] = 24 + 32 - -47 + 63 + (0x63 ^ 0x6a) - (0x6e ^ 0x7c) + (0x67 ^ 0x22);
        KeyTableHolder.keyTable[19] = ~0x5bb & 0xfbb;
        KeyTableHolder.keyTable[20] = 0x42 ^ 8;
        KeyTableHolder.keyTable[21] = 0x62 ^ 0x3a;
        KeyTableHolder.keyTable[22] = 149 + 34 - 97 + 77;
        KeyTableHolder.keyTable[23] = -(~0x85 & 0x37bd) & (~0x840 & 0x30003f77);
        KeyTableHolder.keyTable[24] = -(~0x60bb & 0x500060bb);
        KeyTableHolder.keyTable[25] = -(~0x4804 & 0x6fa7) & (~0x805 & 0x70002fa7);
        // The double negation cancels, so this is the bitwise AND of a negative left operand and a
        // non-negative right operand. The result keeps only bits set in the right-hand mask.
        KeyTableHolder.keyTable[26] = -(-(~0x70c & 0x3fef) & (~0x401 & 0x10003ce3));
        KeyTableHolder.keyTable[27] = -(~0x6801 & 0x7f7f) & (~0 & 0x800177d);
        KeyTableHolder.keyTable[28] = -(-(~0x2a00 & 0x3ff8) & (~0x4008 & 0x780055ff));
        KeyTableHolder.keyTable[29] = ~0x64b0 & 0x6db0;
        KeyTableHolder.keyTable[30] = 6 + 19 - -4 + 138;
        KeyTableHolder.keyTable[31] = -(~0x909 & 0x7fbb) & (~8 & 0x600076bb);
        KeyTableHolder.keyTable[32] = 57 + 62 - 31 + 51 ^ 100 + 47 - 21 + 24;
        KeyTableHolder.keyTable[33] = 0x3a ^ 0x5c;
        KeyTableHolder.keyTable[34] = ~0x6f4b & 0x28006f4b;
        KeyTableHolder.keyTable[35] = -(-(~0x6002 & 0x639f) & (~0x5c21 & 0x58005fbd));
        KeyTableHolder.keyTable[36] = 0xa4 ^ 0xa2;
        KeyTableHolder.keyTable[37] = ~0x7e24 & 0x40007e24;
        KeyTableHolder.keyTable[38] = ~0x115b & 0x1715b;
        KeyTableHolder.keyTable[39] = 0x8e ^ 0xba ^ (0xb1 ^ 0x89);
        KeyTableHolder.keyTable[40] = -(-(~0x4082 & 0x7eff) & (~0x103 & 0x18003f7f));
        KeyTableHolder.keyTable[41] = -(~0x4002 & 0x54fa) & (~0x6b08 & 0xc07fff);
        KeyTableHolder.keyTable[42] = 0x43 ^ 0x50;
        KeyTableHolder.keyTable[43] = ~0x1539 & 0x4000153f;
        KeyTableHolder.keyTable[44] = (0x3a ^ 0x17) + (0x22 ^ 0x45) - -(0xa4 ^ 0xb5) + (0x4e ^ 0x57);
        KeyTableHolder.keyTable[45] = -(~0x419 & 0x74fd) & (~0xe04 & 0x58007ee7);
        KeyTableHolder.keyTable[46] = 137 + 28 - 114 + 125;
        KeyTableHolder.keyTable[47] = -(~0x440 & 0x6efb) & (~0x1540 & 0x36007ffa);
        KeyTableHolder.keyTable[48] = 42 + 96 - 15 + 40 ^ 67 + 138 - 104 + 53;
        KeyTableHolder.keyTable[49] = ~0x585 & 0xe00585;
        KeyTableHolder.keyTable[50] = (0x12 ^ 0x58) + (0x19 ^ 0x6c) - (133 + 130 - 199 + 101)
                + (37 + 25 - -88 + 67);
        KeyTableHolder.keyTable[51] = -(~0x5015 & 0x52bf) & (~0x840 & 0x7ee9);
        KeyTableHolder.keyTable[52] = (0xf5 ^ 0x9d) + (0x6e ^ 0x10) - (132 + 76 - 115 + 83)
                + (62 + 65 - 109 + 130);
        KeyTableHolder.keyTable[53] = -(~0x4d0 & 0x1cdc) & (~0x40e4 & 0x780058ef);
        KeyTableHolder.keyTable[54] = -(-(~1 & 0x1551) & (~0x28a0 & 0x8003def));
        KeyTableHolder.keyTable[55] = 0x4f ^ 0xf;
        KeyTableHolder.keyTable[56] = 116 + 115 - 182 + 176;
        KeyTableHolder.keyTable[57] = -(~0x220a & 0x77bf) & (~0x84a & 0x47dfe);
        KeyTableHolder.keyTable[58] = (0x64 ^ 0x74) + (5 + 101 - 43 + 109) - (0xee ^ 0xba) + (0xe ^ 0x4b);
        // The decoder calls run in slot order 6, 7, 59, 78. Reordering these lines changes the
        // order in which the decoders are invoked, and so the order of anything they do besides
        // returning text.
        KeyTableHolder.keyTable[59] = StringDecoder7.E("\u0519\u051a\u051b",
                (byte) 61, 69).length();
        KeyTableHolder.keyTable[60] = 183 + 100 - 282 + 183 + (0x49 ^ 0x4f) - (47 + 84 - 27 + 34)
                + (16 + 152 - 106 + 110);
        KeyTableHolder.keyTable[61] = 138 + 56 - 186 + 136 ^ 168 + 146 - 197 + 61;
        KeyTableHolder.keyTable[62] = 0x57 ^ 0x77;
        KeyTableHolder.keyTable[63] = ~0x271 & 0x11a71;
        KeyTableHolder.keyTable[64] = 0xa5 ^ 0xae;
        KeyTableHolder.keyTable[65] = -(~0x49 & 0x5deb) & (~0x21c & 0x24005fbd);
        KeyTableHolder.keyTable[66] = -(~1 & 0x7fffffef);
        KeyTableHolder.keyTable[67] = 0x71 ^ 0x2e;
        KeyTableHolder.keyTable[68] = -(~0x2108 & 0x79ec) & (~0x110 & 0x7ff3);
        KeyTableHolder.keyTable[69] = 4 + 36 - -44 + 71 + (0xca ^ 0xb8) - (60 + 75 - 57 + 118)
                + (9 + 143 - 3 + 10);
        KeyTableHolder.keyTable[70] = -(~2 & 0x7fffffef);
        KeyTableHolder.keyTable[71] = ~0x1226 & 0x1366;
        KeyTableHolder.keyTable[72] = -(-(~0x4a68 & 0x7efb) & (~0x964 & 0x6c003df6));
        KeyTableHolder.keyTable[73] = ~0x1b0 & 0x2a1b0;
        KeyTableHolder.keyTable[74] = 150 + 43 - 155 + 166;
        KeyTableHolder.keyTable[75] = -(~0x7e5b & 0x2c007e5b);
        KeyTableHolder.keyTable[76] = -(~0x4a44 & 0x7edd) & (~0x4b04 & 0x2c07f9c);
        KeyTableHolder.keyTable[77] = 0x71 ^ 0x25;
        // Like slots 7 and 59, this is a plain decoded length, so it is zero or positive.
        KeyTableHolder.keyTable[78] = StringDecoder7.F("\u0519\u051a", (byte) 61, 70)
                .length();
        KeyTableHolder.keyTable[79] = 136 + 30 - -2 + 85 ^ 104 + 73 - 148 + 159;
        KeyTableHolder.keyTable[80] = -(~0x42ae & 0x4fff) & (~0x302c & 0xbd7c);
        KeyTableHolder.keyTable[81] = 0x10 ^ 0x5e;
        KeyTableHolder.keyTable[82] = -(~0x55f7 & 0x4c0055f7);
        KeyTableHolder.keyTable[83] = 6 ^ 0x3e;
        KeyTableHolder.keyTable[84] = 0x1b ^ 0x35 ^ (0x32 ^ 0x18);
        KeyTableHolder.keyTable[85] = 0x38 ^ 0x15 ^ (0x1a ^ 0x32);
        KeyTableHolder.keyTable[86] = 0x2f ^ 0x79 ^ (0x19 ^ 0x48);
        KeyTableHolder.keyTable[87] = 0x20 ^ 0x42 ^ (0x69 ^ 2);
        KeyTableHolder.keyTable[88] = 0xa7 ^ 0xc3 ^ (0x31 ^ 0x5f);
        KeyTableHolder.keyTable[89] = 0x1e ^ 0x10;
        KeyTableHolder.keyTable[90] = 0x36 ^ 0x10 ^ (0x7c ^ 0x55);
        KeyTableHolder.keyTable[91] = 0xc ^ 0x1c;
        KeyTableHolder.keyTable[92] = 0xab ^ 0xba;
        KeyTableHolder.keyTable[93] = 6 ^ 0x14;
        KeyTableHolder.keyTable[94] = 0x98 ^ 0x8c;
        KeyTableHolder.keyTable[95] = 20 + 91 - -24 + 8 ^ 126 + 5 - 39 + 62;
        KeyTableHolder.keyTable[96] = 0x44 ^ 0x6f ^ (3 ^ 0x3e);
        KeyTableHolder.keyTable[97] = 3 ^ 0x6a ^ (0x6b ^ 0x15);
        KeyTableHolder.keyTable[98] = 0x70 ^ 0x1b ^ (0x26 ^ 0x54);
        KeyTableHolder.keyTable[99] = 87 + 78 - 157 + 163 ^ 15 + 125 - -29 + 8;
        KeyTableHolder.keyTable[100] = 39 + 57 - -22 + 27 ^ 17 + 19 - 26 + 128;
        KeyTableHolder.keyTable[101] = 4 + 90 - 33 + 95 ^ 42 + 105 - 49 + 30;
        KeyTableHolder.keyTable[102] = 5 ^ 0x50 ^ (0xef ^ 0xa4);
        KeyTableHolder.keyTable[103] = 0x61 ^ 0x7e;
        KeyTableHolder.keyTable[104] = 0x4e ^ 5 ^ (0xca ^ 0xa0);
        KeyTableHolder.keyTable[105] = 0x1c ^ 0x31 ^ (0x2f ^ 0x21);
        KeyTableHolder.keyTable[106] = 173 + 8 - -12 + 35 ^ 175 + 134 - 291 + 174;
        KeyTableHolder.keyTable[107] = 0x14 ^ 0x35 ^ (0xc2 ^ 0xc6);
        KeyTableHolder.keyTable[108] = 48 + 148 - 74 + 31 ^ 10 + 183 - 135 + 133;
        KeyTableHolder.keyTable[109] = 0x68 ^ 0x4f;
        KeyTableHolder.keyTable[110] = 0x68 ^ 6 ^ (0x59 ^ 0x1f);
        KeyTableHolder.keyTable[111] = 0x2e ^ 0x75 ^ (0x21 ^ 0x53);
        KeyTableHolder.keyTable[112] = 0x15 ^ 0x3f;
        KeyTableHolder.keyTable[113] = 0xec ^ 0xc7;
        KeyTableHolder.keyTable[114] = 0x9a ^ 0xb6;
    }
}
