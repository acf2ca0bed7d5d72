package com.prisarel.login;

public class AuthMessenger {

    // Fills the shared integer constant table.
    private static void initIntArray() {
        // The table is replaced by a fresh zero-filled array of 195 entries (indices 0 to 194),
        // and it is published before any entry is set. If a later call throws, the field keeps
        // this partly filled array and every entry not yet reached stays 0. Any reference already
        // held to an earlier array does not see the new values.
        StringTable.constants = new int[195];
        // The first two operands are equal, since 0xde ^ 0xc7 and 0x6b ^ 0x72 both give 0x19. So x
        // & ~x makes this entry 0 whatever the third term is.
        StringTable.constants[0] = (0xde ^ 0xc7) & ~(0x6b ^ 0x72) & ~((0x52 ^ 0x1c) & ~(0xd2 ^ 0x9c));
        StringTable.constants[1] = 121 ^ 106 ^ (70 ^ 99);
        // This value comes from the decoded string. String.length() is never negative, so after
        // the minus the entry is zero or below. If the call returns null, this line throws and
        // entries 2 to 194 stay 0.
        StringTable.constants[2] = -StringDecoder.decode("\u0185", (byte) 115, 66).length();
        StringTable.constants[3] = TextDecoder.decode("\u052e", (byte) 115, 68).length();
        StringTable.constants[4] = 76 + 98 - 105 + 174;
        StringTable.constants[5] = ~0x306e & 0x20306e;
        StringTable.constants[6] = 125 + 108 - 162 + 141;
        // Unary minus binds tighter than &, so only the first parenthesised group is negated. The
        // resulting negative two's-complement value is then cut down by the right-hand mask.
        StringTable.constants[7] = -(~0x4c72 & 0x7dfe) & (~0x4830 & 0x7fbb);
        // In Java, + and - bind tighter than ^, so each side is summed first. Here 82 + 7 + 28 +
        // 109 = 226 and 14 + 134 - 110 + 101 = 139, and 226 ^ 139 = 105. Every "sum ^ sum" entry
        // below follows the same rule.
        StringTable.constants[8] = 82 + 7 - -28 + 109 ^ 14 + 134 - 110 + 101;
        StringTable.constants[9] = -(~0x1a & 0x357f) & (~0x282 & 0x1dd037e6);
        StringTable.constants[10] = -(~0x43c0 & 0x7bdc) & (~0x4760 & 0x3c007f7b);
        StringTable.constants[11] = ~0x1b9c & 0x20001b9c;
        StringTable.constants[12] = ~0x1f9b & 0x281f9b;
        StringTable.constants[13] = (55 ^ 116) + (187 ^ 151) - (223 ^ 133) + (18 ^ 108);
        StringTable.constants[14] = -(~0x2c00 & 0x7d27) & (~0xcc9 & 0x60005def);
        StringTable.constants[15] = -(~0x6300 & 0x6f77) & (~0x7000 & 0x7ff6);
        StringTable.constants[16] = (110 ^ 112) + (47 + 99 - 78 + 125) - (0 + 21 - -131 + 1) + (21 + 1 - -80 + 27);
        // Here the minus covers the whole mask result, so the entry is negative. ~0x305b &
        // 0x3000305b leaves 0x30000000, which gives -805306368.
        StringTable.constants[17] = -(~0x305b & 0x3000305b);
        StringTable.constants[18] = 5 + 83 - 60 + 99 + (86 + 90 - 124 + 135) - (38 + 189 - 84 + 76) + (39 ^ 90);
        StringTable.constants[19] = -(~0x2004 & 0x77fd) & (~0x2800 & 0x10007ff8);
        StringTable.constants[20] = -(~0x3a7 & 0x700003a7);
        StringTable.constants[21] = -(~0x874 & 0x7eff) & (~0x150 & 0x500077da);
        StringTable.constants[22] = -(~0x7080 & 0x7ef8) & (~0x6000 & 0x30006e77);
        StringTable.constants[23] = 17 ^ 112;
        StringTable.constants[24] = ~0x3ecb & 0x1a03ecb;
        StringTable.constants[25] = 11 + 161 - 63 + 136;
        StringTable.constants[26] = ~0x75b2 & 0x380075b2;
        StringTable.constants[27] = 34 ^ 27 ^ (102 ^ 37);
        StringTable.constants[28] = -(~0 & 0x73b) & (~0x80 & 0x7fba);
        StringTable.constants[29] = (72 ^ 1) + (127 + 128 - 126 + 23) - (52 + 19 - -25 + 37) + (138 + 72 - 112 + 45);
        StringTable.constants[30] = 55 + 30 - -21 + 22;
        StringTable.constants[31] = 52 ^ 6 ^ (132 ^ 149);
        StringTable.constants[32] = -(~0x5128 & 0x5d29) & (~0x31d0 & 0x78003dd0);
        StringTable.constants[33] = 152 + 77 - 45 + 18 ^ 178 + 173 - 271 + 118;
        StringTable.constants[34] = (38 ^ 47) + (67 + 76 - 111 + 109) - (187 ^ 172) + (150 ^ 180);
        StringTable.constants[35] = -(~0xa2 & 0x39b3) & (~0x40a8 & 0x200079ba);
        StringTable.constants[36] = 219 + 26 - 53 + 45 ^ 16 + 120 - -2 + 38;
        StringTable.constants[37] = -(~0x4b46 & 0x6fff) & (~0x1801 & 0x48003cb9);
        StringTable.constants[38] = ~0x1c1a & 0x26001c1a;
        StringTable.constants[39] = 103 ^ 126;
        StringTable.constants[40] = 46 ^ 121;
        StringTable.constants[41] = -(~0x1018 & 0x783f) & (~0x689 & 0x28006eaf);
        StringTable.constants[42] = -(~0x3880 & 0x3e9e) & (~0x4000 & 0xee1d);
        StringTable.constants[43] = 6 + 154 - 37 + 48;
        StringTable.constants[44] = ~0x7e94 & 0x7ff4;
        StringTable.constants[45] = (75 ^ 41) + (167 ^ 149) - (84 ^ 5) + (114 + 41 - 126 + 100);
        StringTable.constants[46] = -(~0x6845 & 0x18006845);
        StringTable.constants[47] = -(~0x4821 & 0x7e37) & (~0x68 & 0x1800367d);
        // The double minus turns the string length into an addition. The XOR terms give 70 + 98 +
        // 33 = 201, so the entry is 201 plus the length of the decoded string.
        StringTable.constants[48] = (74 ^ 12) + (69 ^ 39) - -Utilities.decode("\u0185", (byte) 115, 65).length() + (143 ^ 174);
        StringTable.constants[49] = ~0x5e & 0x4000005e;
        StringTable.constants[50] = -(~0x4005 & 0x6857) & (~0x440e & 0x6f7f);
        StringTable.constants[51] = 0x24 ^ 1;
        StringTable.constants[52] = 45 + 6 - -20 + 61;
        StringTable.constants[53] = ~0x7167 & 0x58007167;
        StringTable.constants[54] = -(~0x323e & 0x2800323e);
        // The outer minus negates the result of the &, not just its left operand. That is why this
        // entry's sign differs from entries built with a single inner minus.
        StringTable.constants[55] = -(-(~0x680c & 0x7edf) & (~0x280c & 0x48003ede));
        StringTable.constants[56] = ~7 & 0x1f07;
        StringTable.constants[57] = 87 + 166 - 128 + 66 ^ 93 + 26 - -18 + 14;
        StringTable.constants[58] = -(~7 & 0x7f7f) & (~0x88 & 0x4007fff);
        StringTable.constants[59] = -(-(~0x39 & 0x37f9) & (~0x800 & 0x7c003fbf));
        StringTable.constants[60] = 1 ^ 0x78 ^ (0xb4 ^ 0x91);
        StringTable.constants[61] = -(-(~0x52a5 & 0x5eef) & (~0x3a2 & 0x3c000feb));
        StringTable.constants[62] = -(~0x3060 & 0x7efe) & (~0x2122 & 0x24006fbf);
        StringTable.constants[63] = -(~0x4f19 & 0x5c004f19);
        StringTable.constants[64] = 0x9c ^ 0xba;
        StringTable.constants[65] = 0xc4 ^ 0xa4;
        StringTable.constants[66] = ~0x121c & 0x1bdc;
        StringTable.constants[67] = 0x4d ^ 0xb;
        StringTable.constants[68] = -(~0xa0 & 0x36be) & (~0x822 & 0xa003e3f);
        StringTable.constants[69] = 98 + 68 - 78 + 94;
        StringTable.constants[70] = ~0x7066 & 0x527066;
        StringTable.constants[71] = 63 + 48 - 1 + 23 + (72 + 16 - -12 + 70) - (0 + 4 - -180 + 22) + (0xe ^ 0x7e);
        StringTable.constants[72] = 138 + 187 - 195 + 125;
        StringTable.constants[73] = ~0x18b5 & 0x540018b5;
        StringTable.constants[74] = ~0x1091 & 0x3b91;
        StringTable.constants[75] = 79 + 140 - 194 + 166 + (172 + 106 - 233 + 141) - (153 + 53 - 184 + 138) + (0x94 ^ 0x9b);
        StringTable.constants[76] = ~0x2be9 & 0x34002be9;
        StringTable.constants[77] = -(~0xefa & 0x4c000efa);
        // The two masks differ in bit 0, so ~0x4752 keeps that bit and the result is 0x70000001.
        StringTable.constants[78] = ~0x4752 & 0x70004753;
        StringTable.constants[79] = 117 + 138 - 129 + 40 ^ 59 + 118 - 174 + 154;
        StringTable.constants[80] = ~0x421b & 0x47fb;
        StringTable.constants[81] = 0 + 16 - -115 + 34;
        StringTable.constants[82] = 91 ^ 12 ^ (143 ^ 166);
        StringTable.constants[83] = ~0x275d & 0xc4275d;
        StringTable.constants[84] = 11 ^ 89;
        StringTable.constants[85] = 79 + 134 - 103 + 65 + (24 ^ 55) - (148 + 68 - 95 + 44) + (24 ^ 100);
        StringTable.constants[86] = -(~0x67b1 & 0x100067b1);
        StringTable.constants[87] = 179 + 151 - 282 + 139;
        StringTable.constants[88] = -(~0x86 & 0x57d6) & (~0xa0 & 0x1d7ef);
        StringTable.constants[89] = 24 ^ 86;
        StringTable.constants[90] = -(~0x4630 & 0x5fbc) & (~0x4660 & 0x4c005feb);
        StringTable.constants[91] = 155 ^ 168;
        StringTable.constants[92] = -(~0x301 & 0x53df) & (~0x2b02 & 0x2c007bdf);
        StringTable.constants[93] = -(~0x3206 & 0x374f) & (~0x1886 & 0x3501dce);
        StringTable.constants[94] = 7 ^ 64 ^ (209 ^ 194);
        StringTable.constants[95] = -(~0x84 & 0x2fe5) & (~0x408a & 0xd806fea);
        StringTable.constants[96] = (67 ^ 13) + (33 ^ 15) - -(62 ^ 117) + (77 ^ 98);
        StringTable.constants[97] = -(~0x4460 & 0x14004460);
        StringTable.constants[98] = ~0x10e & 0x710e;
        StringTable.constants[99] = 126 ^ 119;
        StringTable.constants[100] = ~0x145 & 0x1dc5;
        StringTable.constants[101] = 81 + 104 - 106 + 56;
        StringTable.constants[102] = (160 ^ 148) + (56 ^ 44) - -(15 ^ 55) + (38 ^ 21);
        StringTable.constants[103] = -(~0xd3 & 0x4eff) & (~0x1000 & 0x745e2b);
        StringTable.constants[104] = -(-(~0x282 & 0x77bf) & (~0xa81 & 0x24007fbd));
        StringTable.constants[105] = 133 + 1 - -26 + 3;
        StringTable.constants[106] = ~0x2818 & 0x2bd8;
        StringTable.constants[107] = 0xcc ^ 0xa8 ^ (0x4d ^ 0x31);
        StringTable.constants[108] = 0xed ^ 0x8f;
        // ~0 is all ones, so this is simply -0x1fffffff, which is -536870911.
        StringTable.constants[109] = -(~0 & 0x1fffffff);
        StringTable.constants[110] = 0x36 ^ 0x57 ^ (0x5c ^ 0x66);
        StringTable.constants[111] = -(~0x10c & 0x4400010c);
        StringTable.constants[112] = ~0x6ddb & 0x7c006ddb;
        StringTable.constants[113] = -(~0x38f & 0x400038f);
        StringTable.constants[114] = ~0x1112 & 0x1912;
        StringTable.constants[115] = 0x6e ^ 0x6b;
        StringTable.constants[116] = -(~0x7d36 & 0x7e007d36);
        StringTable.constants[117] = ~0x2d21 & 0x42002d21;
        StringTable.constants[118] = ~0x4a13 & 0x4304a13;
        StringTable.constants[119] = 205 + 173 - 360 + 226;
        StringTable.constants[120] = 63 + 28 - 65 + 109 + (87 + 138 - 198 + 113) - (192 + 92 - 197 + 139) + (12 + 13 - -72 + 34);
        StringTable.constants[121] = -(~0x4011 & 0x7cfb) & (~0x4210 & 0x117ef9);
        StringTable.constants[122] = 0x7f ^ 0x2e ^ (0xdb ^ 0x84);
        StringTable.constants[123] = -(~0x7a72 & 0x5e007a72);
        StringTable.constants[124] = ~0x1fc7 & 0x1181fc7;
        StringTable.constants[125] = 20 + 13 - -51 + 45 ^ 162 + 111 - 202 + 108;
        StringTable.constants[126] = -(~0x4101 & 0x5159) & (~0x820 & 0x5f77);
        StringTable.constants[127] = 43 + 119 - 157 + 131;
        StringTable.constants[128] = -(~0x14 & 0x6e14) & (~0 & 0x2406dff);
        StringTable.constants[129] = -(~0xd28 & 0x1dbd) & (~0x4901 & 0x7d95);
        StringTable.constants[130] = 0x33 ^ 0x54;
        StringTable.constants[131] = ~0x554e & 0x300554e;
        StringTable.constants[132] = 46 + 67 - 51 + 122;
        StringTable.constants[133] = 0x2f ^ 0x16;
        StringTable.constants[134] = -(-(~0x2088 & 0x758f) & (~0x2051 & 0x2a007557));
        StringTable.constants[135] = ~0x7346 & 0xf346;
        StringTable.constants[136] = 29 + 118 - 36 + 32;
        StringTable.constants[137] = -(~0xa00 & 0x6e14) & (~0x1840 & 0x7f7b);
        StringTable.constants[138] = 76 + 71 - 120 + 104;
        StringTable.constants[139] = (55 ^ 98) + (109 + 72 - 99 + 56) - (117 + 132 - 126 + 44) + (4 + 117 - 55 + 68);
        StringTable.constants[140] = -(~0x5b0e & 0x62005b0e);
        StringTable.constants[141] = 0x4e ^ 0x46;
        StringTable.constants[142] = 1 ^ 0x4c ^ (0xd9 ^ 0xac);
        // Both of these entries count the characters of a decoded string. Their values are
        // therefore fixed only by what the decoder returns for these inputs, not by any literal
        // here.
        StringTable.constants[143] = CharDecoder.decode("\u052e\u052f", (byte) 115, 67).length();
        StringTable.constants[144] = SymbolDecoder.decode("\u054f\u0550\u0551", (byte) 115, 69).length();
        StringTable.constants[145] = 0x27 ^ 0x23;
        StringTable.constants[146] = 0xda ^ 0xc6 ^ (0xdb ^ 0xc1);
        StringTable.constants[147] = 0x86 ^ 0x81;
        StringTable.constants[148] = 88 + 170 - 180 + 102 ^ 140 + 77 - 114 + 87;
        StringTable.constants[149] = 0x71 ^ 0x7a;
        StringTable.constants[150] = 0x30 ^ 0x37 ^ (0x89 ^ 0x83);
        StringTable.constants[151] = 79 + 105 - 90 + 76 ^ 123 + 4 - -9 + 29;
        StringTable.constants[152] = 0xb6 ^ 0xa6;
        StringTable.constants[153] = 0x17 ^ 0x29 ^ (0x41 ^ 0x6e);
        StringTable.constants[154] = 0xb5 ^ 0xa7;
        StringTable.constants[155] = 0x3e ^ 0x71 ^ (0x32 ^ 0x6e);
        StringTable.constants[156] = 150 + 171 - 274 + 134 ^ 79 + 8 - -5 + 69;
        StringTable.constants[157] = 0xaf ^ 0xba;
        StringTable.constants[158] = 0xa ^ 0x1c;
        StringTable.constants[159] = 0x13 ^ 4;
        StringTable.constants[160] = 0xbb ^ 0xa1;
        StringTable.constants[161] = 162 + 5 - 30 + 46 ^ 74 + 20 - -23 + 55;
        StringTable.constants[162] = 0x1a ^ 0x35 ^ (0x6f ^ 0x5c);
        StringTable.constants[163] = 0x34 ^ 0x29;
        StringTable.constants[164] = 9 ^ 0x23 ^ (0x81 ^ 0xb5);
        StringTable.constants[165] = 0x78 ^ 0x67;
        StringTable.constants[166] = 0xa7 ^ 0x87;
        StringTable.constants[167] = 106 + 14 - 21 + 128 ^ 173 + 61 - 75 + 35;
        StringTable.constants[168] = 0xb5 ^ 0x89 ^ (0x44 ^ 0x5a);
        StringTable.constants[169] = 0x85 ^ 0xa1;
        StringTable.constants[170] = 0xc ^ 0x2b;
        StringTable.constants[171] = 0x32 ^ 0x6d ^ (0xa ^ 0x7c);
        StringTable.constants[172] = 68 + 57 - 73 + 91 ^ 65 + 6 - -92 + 2;
        StringTable.constants[173] = 0x2f ^ 4;
        StringTable.constants[174] = 70 + 141 - 28 + 0 ^ 101 + 58 - 89 + 85;
        StringTable.constants[175] = 155 + 17 - 148 + 149 ^ 72 + 24 - 70 + 102;
        StringTable.constants[176] = 0x72 ^ 0x5c;
        StringTable.constants[177] = 0x47 ^ 0x68;
        StringTable.constants[178] = 0x3e ^ 0xe;
        StringTable.constants[179] = 0x5f ^ 0x6e;
        StringTable.constants[180] = 9 ^ 0x3d;
        StringTable.constants[181] = 0x16 ^ 0x23;
        StringTable.constants[182] = 0x1f ^ 0x7b ^ (0x22 ^ 0x71);
        StringTable.constants[183] = 5 + 48 - 8 + 91 ^ 11 + 84 - 71 + 154;
        StringTable.constants[184] = 0xd0 ^ 0xc0 ^ (0xf ^ 0x23);
        StringTable.constants[185] = 0x5e ^ 0x63;
        StringTable.constants[186] = 66 + 18 - 75 + 122 ^ 130 + 32 - 83 + 110;
        StringTable.constants[187] = 0x24 ^ 0x1b;
        StringTable.constants[188] = 0xb9 ^ 0xbd ^ (0x29 ^ 0x6d);
        StringTable.constants[189] = 188 + 79 - 153 + 99 ^ 74 + 5 - 29 + 98;
        StringTable.constants[190] = 0xf9 ^ 0xbb;
        // Only the length is taken from the decoder, and it is XORed with 0xf7 ^ 0xb5 = 0x42. For
        // example, a length of 1 gives 0x43.
        StringTable.constants[191] = LiteralDecoder.decode("\u052e", (byte) 115, 68).length() ^ (0xf7 ^ 0xb5);
        StringTable.constants[192] = 0x9b ^ 0xb2 ^ (0x39 ^ 0x54);
        StringTable.constants[193] = 0xee ^ 0xb4 ^ (0x71 ^ 0x6e);
        StringTable.constants[194] = 214 + 105 - 298 + 207 ^ 18 + 103 - -5 + 37;
    }

}
