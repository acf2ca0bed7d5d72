package com.prisarel.login;

public class nLogin extends BukkitLoginBootstrap {
    /**
     * Static and not final, so this stays null until initConstants2 runs; reading any slot before
     * that throws NullPointerException. Valid indices are 0 to 245.
     */
    static int[] intConstants;

    // Fills the table of integer constants used throughout the class.
    private static void initConstants2() {
        // The size must stay one more than the highest index written below (245). A new entry past
        // that throws ArrayIndexOutOfBoundsException. The array is assigned before any slot is
        // filled, so if a decode call below throws, the slots not yet written keep the default 0.
        intConstants = new int[246];
        // 0x63 ^ 0x2c and 0x15 ^ 0x5a both give 0x4f, so this is x & ~x and the slot is always 0.
        intConstants[0] = (0x63 ^ 0x2c) & ~(0x15 ^ 0x5a);
        // A negated string length, so the value is zero or negative. It depends on what the decode
        // call returns at run time, not on this file alone.
        intConstants[1] = -StringDecoder.decode("\u0179", (byte) 109, 65).length();
        intConstants[2] = (0x34 ^ 0x5d) + (0xc2 ^ 0x99) - (87 + 135 - 83 + 26) + (0x69 ^ 8);
        intConstants[3] = TextDecoder.decode("\u0179", (byte) 109, 66).length();
        // ~A & B where B already contains every bit of A clears exactly those bits, so the result
        // is B - A. Here 0x2007ff6 - 0x7ff6 = 0x2000000 = 33554432. The other ~A & B lines follow
        // the same rule.
        intConstants[4] = ~0x7ff6 & 0x2007ff6;
        // 0xbc ^ 0xa4 = 0x18 = 24.
        intConstants[5] = 0xbc ^ 0xa4;
        intConstants[6] = (0xfb ^ 0xa6) + (95 + 96 - 161 + 105) - (88 + 171 - 161 + 120) + (112 + 98 - 146 + 82);
        intConstants[7] = -(~0x679a & 0x4000679a);
        // Unary minus binds tighter than &, so only the first group is negated before the mask is
        // applied.
        intConstants[8] = -(~0x1040 & 0x5b6f) & (~0x51 & 0x20004b7f);
        intConstants[9] = ~0xd1d & 0x14000d1d;
        intConstants[10] = (0x1c ^ 0x48) + (8 ^ 0x7f) - (138 + 164 - 140 + 24) + (38 + 120 - 124 + 103);
        intConstants[11] = 0x8a ^ 0x83 ^ (0x88 ^ 0x87);
        intConstants[12] = -(~0x6a8d & 0x20006a8d);
        intConstants[13] = ~0x965 & 0x10000965;
        // ~0 is -1, so ~0 & 0x3fffffff is just 0x3fffffff. Masking with it clears the top two
        // bits, so the inner value is non-negative. The outer minus then makes the slot zero or
        // negative.
        intConstants[14] = -(~0x223d & 0x7000223d);
        intConstants[15] = -(~0x2034 & 0x7efd) & (~0x2113 & 0x2ffdb);
        intConstants[16] = 25 + 180 - 74 + 75;
        intConstants[17] = -(~0xa90 & 0x6bbc) & (~0x890 & 0x7fbb);
        // + and - bind tighter than ^, so this is (111 + 106 - 153 + 86) ^ (65 + 17 + 16 + 61) =
        // 150 ^ 159 = 0x96 ^ 0x9f = 9. The other mixed sum-and-xor lines group the same way.
        intConstants[18] = 111 + 106 - 153 + 86 ^ 65 + 17 - -16 + 61;
        intConstants[19] = 73 + 58 - 111 + 156 + (0xed ^ 0xad) - (38 + 69 - -32 + 29) + (0x1a ^ 0x6f);
        intConstants[20] = 137 + 189 - 141 + 8;
        intConstants[21] = -(~0x1faf & 0x30001faf);
        intConstants[22] = 0xca ^ 0xb6;
        intConstants[23] = -(~0x2a & 0x7fbb) & (~0xa & 0x70007f9a);
        // This is a line continuation, not a new statement. The mask applies to the negated length
        // before the outer minus.
        intConstants[24] = -(-TextDecoder.decode("\u0179\u017a\u017b", (byte) 109, 66).length()
                & (~0 & 0x3fffffff));
        intConstants[25] = 251 + 245 - 428 + 186;
        intConstants[26] = -(~0x4046 & 0x7c5e) & (~0x4200 & 0xfe17);
        intConstants[27] = (0x14 ^ 0x3f) + ((0x8d ^ 0x98) & ~(0x1d ^ 8)) - -(0xc0 ^ 0x81) + (47 + 5 - 24 + 99);
        intConstants[28] = ~0x31ea & 0x8b1ea;
        intConstants[29] = 0xa ^ 0x43 ^ (0xbf ^ 0x99);
        intConstants[30] = -(~0x6012 & 0x7f93) & (~0x6068 & 0x24007fe8);
        intConstants[31] = 0x30 ^ 0x49;
        intConstants[32] = 132 + 199 - 152 + 33 + (0x15 ^ 0x7a) - (61 + 77 - -48 + 67) + (128 + 8 - 82 + 116);
        intConstants[33] = -(-(~0xc00 & 0x3ff1) & (~0x802 & 0x38003bf2));
        intConstants[34] = -(~0x10e1 & 0x3fff) & (~0x40 & 0x28002f5d);
        intConstants[35] = -(-(~0x98c & 0x2fcd) & (~0x108f & 0x580036cf));
        intConstants[36] = ~0x5888 & 0x68005888;
        intConstants[37] = ~0x3f48 & 0x5ff48;
        intConstants[38] = (0x5d ^ 0x47) + (80 + 20 - 99 + 132) - (0xfb ^ 0xb0) + (0xe6 ^ 0xbc);
        intConstants[39] = -(~0x200 & 0x26ed) & (~0x5012 & 0x30074fe);
        intConstants[40] = (0x1c ^ 0x79) + (80 + 150 - 76 + 21) - (63 + 229 - 61 + 12) + (115 + 10 - 49 + 136);
        intConstants[41] = -(~0x2ae4 & 0x68002ae4);
        intConstants[42] = 0xc ^ 0x35 ^ (0xcb ^ 0xc6);
        intConstants[43] = ~0x5653 & 0x58005653;
        intConstants[44] = -(-(~0x128 & 0x353d) & (~0x96a & 0x28003d7e));
        intConstants[45] = ~0x6ade & 0x38006ade;
        intConstants[46] = -(-(~0x21d & 0x7f7d) & (~0x80 & 0x48007ddf));
        intConstants[47] = -(-(~9 & 0x676d) & (~0x18 & 0x1000677b));
        intConstants[48] = (0x6e ^ 0x36) + (0xa8 ^ 0x8c) - (0xf1 ^ 0x94) + (86 + 181 - 264 + 193);
        intConstants[49] = 0xb ^ 0x68;
        intConstants[50] = -(~0x414a & 0x6ddf) & (~0x500b & 0x3e007c9f);
        intConstants[51] = 81 + 83 - 16 + 45 + (0x57 ^ 0x67) - (0xd1 ^ 0x94) + (0x5a ^ 0x17);
        intConstants[52] = ~0xee2 & 0x4000ee2;
        intConstants[53] = -(-(~0x55 & 0x2cdf) & (~0x140 & 0x7c002dc9));
        intConstants[54] = -(~0x902 & 0x1f7e) & (~0x6184 & 0x220077ff);
        intConstants[55] = 152 + 182 - 260 + 174;
        intConstants[56] = -(-(~0x18 & 0x66d8) & (~0x1800 & 0x3c007ebf));
        intConstants[57] = -(~0x910 & 0x4d3e) & (~0x3200 & 0x7f2d);
        intConstants[58] = 0x48 ^ 0x41 ^ (0x3a ^ 0x75);
        intConstants[59] = ~0x2a01 & 0x2ea1;
        intConstants[60] = 0x69 ^ 0x3b ^ (0x17 ^ 0);
        intConstants[61] = -(~0x2104 & 0x77df) & (~0x105 & 0x640057df);
        intConstants[62] = ~0x6570 & 0x8006570;
        intConstants[63] = 0x52 ^ 0x29;
        intConstants[64] = ~0x466d & 0x17e6d;
        intConstants[65] = 0x13 ^ 0x58;
        intConstants[66] = 0x30 ^ 0x18;
        intConstants[67] = 0x4b ^ 0x65 ^ (0x84 ^ 0x9f);
        // 0xc ^ 0x2c = 0x20 = 32.
        intConstants[68] = 0xc ^ 0x2c;
        intConstants[69] = -(~0x1c18 & 0x7ffd) & (~0x1002 & 0x77e6);
        intConstants[70] = (0x7b ^ 0x22) + (0xb1 ^ 0x88) - (0xc9 ^ 0xac) + (6 + 10 - -118 + 55);
        intConstants[71] = 4 + 123 - 56 + 73;
        // Three fixed terms plus a run-time string length. The slot shifts by one for every
        // character the decode call returns.
        intConstants[72] = (0x2c ^ 0x4c)
                + LiteralDecoder.decode("\u051c", (byte) 109, 68).length()
                - (0x6e ^ 0x47) + (0x7b ^ 0x27);
        intConstants[73] = -(~0x59cc & 0x5c0059cc);
        intConstants[74] = (0xb3 ^ 0x9a) + (5 + 35 - -83 + 16) - (1 ^ 0x32) + (0x42 ^ 0x7b);
        // 0x2a02f5a - 0x2f5a = 0x2a00000 = 44040192.
        intConstants[75] = ~0x2f5a & 0x2a02f5a;
        intConstants[76] = 11 + 160 - 115 + 124;
        intConstants[77] = 4 + 129 - 11 + 50;
        intConstants[78] = 74 + 71 - 21 + 29 + (157 + 105 - 241 + 145) - (~0x7400 & 0x7505) + (117 + 58 - 119 + 80);
        // ~1 & 0x3fffffff = 0x3ffffffe, so the slot is -1073741822.
        intConstants[79] = -(~1 & 0x3fffffff);
        intConstants[80] = 0x1e ^ 0x76 ^ (0xb4 ^ 0xc0);
        intConstants[81] = -(~0x760 & 0x477a) & (~0x13c2 & 0x5f3db);
        intConstants[82] = 0xcf ^ 0xa8 ^ (0x9d ^ 0xb7);
        intConstants[83] = -(~0x449 & 0x4cdb) & (~0x764 & 0x74004ff5);
        intConstants[84] = -(~0x2e & 0x3eff) & (~0x4028 & 0x78007ef9);
        intConstants[85] = 0x6d ^ 0x76;
        intConstants[86] = ~0x2bdc & 0xc002bdc;
        intConstants[87] = -(-(~0x5420 & 0x7f71) & (~0x5420 & 0x74007f70));
        // The same pattern as slot 24, but with a 0x6fffffff mask. The inner value is still
        // non-negative, so the slot is zero or negative.
        intConstants[88] = -(-ConstantStringDecoder.decode("\u0179", (byte) 109, 65).length()
                & (~0 & 0x6fffffff));
        intConstants[89] = 54 + 63 - 48 + 104 + (57 + 1 - 35 + 130) - (~0x5e40 & 0x5f6e) + (48 + 50 - 11 + 76);
        intConstants[90] = -(-(~0x5076 & 0x797f) & (~0x16c4 & 0x34003fcc));
        intConstants[91] = -(~0x1b11 & 0x7bb7) & (~0x1952 & 0x2c0079f7);
        intConstants[92] = -(-(~0xc09 & 0x6ec9) & (~0x900 & 0x54006bbf));
        intConstants[93] = -(~0x4201 & 0x4ef9) & (~0x5100 & 0x6c005df7);
        intConstants[94] = -(~0x3808 & 0x7cff) & (~0x209 & 0x1feff);
        intConstants[95] = 60 + 157 - 108 + 62;
        intConstants[96] = ~0xb43 & 0x1c000b43;
        intConstants[97] = -(-(~0x22 & 0x2773) & (~0x5085 & 0x640077d5));
        intConstants[98] = 0x76 ^ 6 ^ (0x29 ^ 0x7e);
        intConstants[99] = ~0x230 & 0x1d230;
        intConstants[100] = ~0xab4 & 0xecab4;
        intConstants[101] = 0xa9 ^ 0x8a ^ (0xb3 ^ 0x9e);
        intConstants[102] = ~0x10b1 & 0x1fb1;
        intConstants[103] = 4 + 46 - 10 + 158;
        intConstants[104] = -(~0x391d & 0x4400391d);
        intConstants[105] = -(~0x42c6 & 0x4fff) & (~0x3284 & 0x7c003fbc);
        intConstants[106] = -(~0x2518 & 0x4002518);
        intConstants[107] = 0xf1 ^ 0x98;
        intConstants[108] = ~0x46d7 & 0x410046d7;
        intConstants[109] = ~0xec9 & 0x42000ec9;
        intConstants[110] = -(~0x3c28 & 0x7e3f) & (~0x1021 & 0x2185237);
        intConstants[111] = 0xfe ^ 0x82 ^ (0xcf ^ 0xa0);
        intConstants[112] = ~0x2bb4 & 0x452bb4;
        intConstants[113] = 0x46 ^ 0x56;
        intConstants[114] = -(~0 & 0x56fe) & (~0x2102 & 0x23077ff);
        intConstants[115] = 106 + 6 - 85 + 106 + (0x4e ^ 5) - (0xc ^ 0x79) + (148 + 131 - 164 + 37);
        intConstants[116] = -(~0x3cd1 & 0x1e003cd1);
        intConstants[117] = 0x44 ^ 0x53;
        intConstants[118] = 0xbc ^ 0x98 ^ (0x30 ^ 0x44);
        // -0x7fffffdc = -2147483612. The mask keeps the operand below 0x80000000, so the negation
        // cannot overflow into Integer.MIN_VALUE.
        intConstants[119] = -(~0 & 0x7fffffdc);
        intConstants[120] = 11 + 63 - 47 + 114 ^ 156 + 129 - 185 + 78;
        intConstants[121] = -(~0x6804 & 0x7aee) & (~0x806 & 0x3fef);
        intConstants[122] = (0xde ^ 0xa2) + (0x63 ^ 0xd) - (0x4d ^ 0x39) + (0x79 ^ 0x68);
        intConstants[123] = -(~0x17c0 & 0x2e0017c0);
        intConstants[124] = -(~0x300e & 0x33bf) & (~0x1c42 & 0x4dff2);
        intConstants[125] = 72 + 112 - 74 + 126;
        intConstants[126] = 83 + 153 - 150 + 168 ^ 146 + 21 - 49 + 62;
        intConstants[127] = -(~0x104e & 0x1ffe) & (~0x5000 & 0x4d005faf);
        intConstants[128] = -(~0x53a & 0x7a00053a);
        intConstants[129] = -(~0x3c8 & 0x37eb) & (~0x4384 & 0x30f7a6);
        intConstants[130] = 8 + 80 - 32 + 119;
        intConstants[131] = -(~0x2004 & 0x71fd) & (~0x807 & 0x27059ff);
        intConstants[132] = 0xec ^ 0xbf;
        intConstants[133] = ~0x7350 & 0x87350;
        intConstants[134] = 108 + 150 - 133 + 54;
        intConstants[135] = -(-(~0x2100 & 0x7b9f) & (~0x2541 & 0xe007fdf));
        intConstants[136] = ~0x31e7 & 0x400031e7;
        intConstants[137] = ~0x1861 & 0xa001861;
        intConstants[138] = 45 + 151 - 117 + 80 ^ 136 + 34 - 126 + 154;
        intConstants[139] = -(~0x2708 & 0x76002708);
        intConstants[140] = 39 + 76 - 8 + 34 + (33 + 187 - 164 + 132) - (59 + 155 - 151 + 162) + (0xc9 ^ 0xbc);
        intConstants[141] = -(~6 & 0x49ff) & (~0x3206 & 0x4a007bfe);
        intConstants[142] = 0x4e ^ 0x70 ^ (0x4c ^ 7);
        intConstants[143] = ~0x233 & 0x2a33;
        intConstants[144] = 40 + 97 - 114 + 116;
        intConstants[145] = -(~0x1914 & 0x5d57) & (~0x2105 & 0x67df);
        intConstants[146] = 87 + 63 - 60 + 73;
        intConstants[147] = ~0x6749 & 0x7f49;
        intConstants[148] = (0xfe ^ 0x82) + (0xe3 ^ 0x99) - (0x9d ^ 0xc5) + (0xe9 ^ 0xc5);
        intConstants[149] = ~0x3397 & 0x1503397;
        intConstants[150] = 137 + 135 - 249 + 123;
        intConstants[151] = -(~0x898 & 0x3fdb) & (~0x880 & 0x703fc2);
        intConstants[152] = 110 + 199 - 197 + 100;
        intConstants[153] = -(~0x4b27 & 0x56004b27);
        intConstants[154] = -(~0x3462 & 0x7f6f) & (~0xf2 & 0x6a004bfe);
        // ~8 & 0x1fffffff also clears bit 3, so the inner value is non-negative with bit 3 forced
        // to 0 before the outer minus.
        intConstants[155] = -(-EncodedText.decode("\u051c\u051d", (byte) 109, 67).length()
                & (~8 & 0x1fffffff));
        intConstants[156] = 97 + 1 - -35 + 2 ^ 167 + 76 - 190 + 133;
        intConstants[157] = ~0x3f37 & 0x50003f37;
        intConstants[158] = -(~0x186a & 0x587a) & (~0x1980 & 0x1a00598f);
        intConstants[159] = -(~0x4408 & 0x474f) & (~0x29 & 0x2fef);
        intConstants[160] = ~0x10c8 & 0x310c8;
        intConstants[161] = ~0x4782 & 0x2d4782;
        intConstants[162] = -(~0x26d1 & 0x500026d1);
        intConstants[163] = -(-(~0x51f2 & 0x53ff) & (~0x4502 & 0x2600470e));
        intConstants[164] = 9 ^ 0xe;
        intConstants[165] = 111 + 182 - 210 + 108;
        intConstants[166] = -(~0xa90 & 0x6adf) & (~0x611 & 0x3a00665f);
        intConstants[167] = -(~0x460c & 0x677f) & (~0x4001 & 0x7f73);
        intConstants[168] = 158 + 75 - 218 + 155 ^ 121 + 44 - 114 + 80;
        intConstants[169] = ~0x79c9 & 0xba79c9;
        intConstants[170] = 0xff ^ 0x8e;
        intConstants[171] = ~0x73a3 & 0x7a0073a3;
        intConstants[172] = -(~0x4202 & 0x7a77) & (~0x189 & 0x7dfd);
        intConstants[173] = 0x35 ^ 0x5f;
        intConstants[174] = -(~0x41c0 & 0x6fc7) & (~0x4108 & 0xbe6f0e);
        intConstants[175] = 0x38 ^ 0x23 ^ (0xea ^ 0xc0);
        intConstants[176] = ~0x3d54 & 0x48003d54;
        intConstants[177] = ~0x5df1 & 0x6005df1;
        intConstants[178] = 0x58 ^ 0x50;
        intConstants[179] = 0x96 ^ 0xae;
        // A plain string length, so it is never negative. The decode calls here and on the next
        // line differ in class and in their last argument, so their results cannot be assumed
        // equal.
        intConstants[180] = HiddenString.decode("\u0549\u054a", (byte) 109, 70).length();
        intConstants[181] = MaskedString.decode("\u0549\u054a\u054b", (byte) 109, 69).length();
        intConstants[182] = 0x50 ^ 0x54;
        intConstants[183] = 0x33 ^ 0x21 ^ (0xaf ^ 0xb8);
        intConstants[184] = 0xbe ^ 0xb4;
        intConstants[185] = 0x63 ^ 0x68;
        intConstants[186] = 1 ^ 0xd;
        intConstants[187] = 0x7e ^ 0xb ^ (0xf7 ^ 0x8f);
        intConstants[188] = 0x96 ^ 0x99;
        intConstants[189] = 0x23 ^ 0x32;
        intConstants[190] = 0x8a ^ 0x98;
        intConstants[191] = 60 + 160 - 77 + 27 ^ 116 + 184 - 297 + 187;
        intConstants[192] = 8 ^ 0x1d;
        intConstants[193] = 0xab ^ 0xc7 ^ (0x15 ^ 0x6f);
        intConstants[194] = 0xae ^ 0xb7;
        intConstants[195] = 28 + 89 - 36 + 55 ^ 100 + 60 - 28 + 14;
        intConstants[196] = 0x7e ^ 0x63;
        intConstants[197] = 0x70 ^ 0x5e ^ (0xba ^ 0x8a);
        intConstants[198] = 0x19 ^ 6;
        intConstants[199] = 0x8d ^ 0xac;
        intConstants[200] = 0x47 ^ 0x65;
        intConstants[201] = 0x61 ^ 0x42;
        intConstants[202] = 0xf9 ^ 0xc6 ^ (0x3d ^ 0x26);
        intConstants[203] = 0x1d ^ 0x64 ^ (0x53 ^ 0xf);
        intConstants[204] = 0x23 ^ 5;
        intConstants[205] = 0xe6 ^ 0xb4 ^ (0x76 ^ 0xe);
        intConstants[206] = 58 + 90 - 54 + 37 ^ 154 + 89 - 232 + 157;
        intConstants[207] = 0xf6 ^ 0xae ^ (0xa ^ 0x7e);
        intConstants[208] = 36 + 60 - -11 + 38 ^ 134 + 46 - 128 + 136;
        intConstants[209] = 0xd ^ 0x23;
        intConstants[210] = 0x98 ^ 0xba ^ (0x29 ^ 0x24);
        intConstants[211] = 127 + 58 - 58 + 56 ^ 47 + 128 - 54 + 14;
        intConstants[212] = 142 + 132 - 168 + 137 ^ 74 + 163 - 138 + 94;
        intConstants[213] = 0xa0 ^ 0x93;
        intConstants[214] = 0x92 ^ 0xa4;
        intConstants[215] = 0x3f ^ 0x48 ^ (0x1a ^ 0x5a);
        intConstants[216] = 3 ^ 0x6e ^ (0x44 ^ 0x10);
        intConstants[217] = 1 + 18 - -92 + 20 ^ 84 + 182 - 159 + 78;
        intConstants[218] = 6 ^ 0x3d;
        intConstants[219] = 0x1c ^ 0x20;
        intConstants[220] = 6 + 101 - 74 + 154 ^ 96 + 119 - 187 + 105;
        intConstants[221] = 0x7e ^ 4 ^ (0x95 ^ 0xaf);
        intConstants[222] = 0x2b ^ 0x6a;
        intConstants[223] = 0xfb ^ 0xb9;
        intConstants[224] = 0xfd ^ 0xbe;
        intConstants[225] = 0x11 ^ 0x17 ^ (0x86 ^ 0xc4);
        intConstants[226] = 0xec ^ 0xab;
        intConstants[227] = 0x17 ^ 0x5f;
        intConstants[228] = 0xea ^ 0xa3;
        intConstants[229] = 0x3b ^ 0x40 ^ (0x24 ^ 0x13);
        intConstants[230] = 142 + 109 - 152 + 94 ^ 57 + 126 - 50 + 10;
        intConstants[231] = 0xff ^ 0xb0;
        intConstants[232] = 0x11 ^ 0x59 ^ (0x44 ^ 0x5d);
        intConstants[233] = 0x3a ^ 0x58 ^ (0x77 ^ 0x47);
        intConstants[234] = 0x17 ^ 0x43;
        intConstants[235] = 0x39 ^ 0x1f ^ (0x6e ^ 0x1d);
        intConstants[236] = 0x23 ^ 0x75;
        intConstants[237] = 0xf9 ^ 0x80 ^ (0x2b ^ 5);
        intConstants[238] = 112 + 169 - 138 + 88 ^ 184 + 33 - 102 + 76;
        intConstants[239] = 0xad ^ 0x92 ^ (0xdb ^ 0xbe);
        intConstants[240] = 0xe5 ^ 0xbe;
        intConstants[241] = 0x33 ^ 0x6f;
        intConstants[242] = 0xe6 ^ 0xbb;
        intConstants[243] = 0xf5 ^ 0xab;
        intConstants[244] = 0xcf ^ 0x90;
        // This is the last slot. It must match the array size set at the top of the method.
        intConstants[245] = 0x25 ^ 0x4c ^ (0xa5 ^ 0xac);
    }
}
