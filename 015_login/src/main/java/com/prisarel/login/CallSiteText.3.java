package com.prisarel.login;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Holds a position, two doubles and a shared table of int constants; the instance fields are
 * package-private and are given no value here, so location stays null until other code sets it.
 */
public class CallSiteText {

    double offsetX;
    double flySpeed;
    Location location;
    /**
     * Stays null until initConstants runs, so reading an entry before then throws
     * NullPointerException; once filled, valid indices are 0 through 187.
     */
    static int[] constants;

    /**
     * The first argument is the player being hidden and the second is the one who stops seeing it.
     * Swapping them hides the wrong player.
     */
    static void hidePlayer(Player player, Player viewer) {
        viewer.hidePlayer(player);
    }

    public Location getLocation() {
        // May return null, since nothing in this class assigns location.
        return location;
    }

    // Fills the table of integer constants.
    static void initConstants() {
        // The new array is stored in the field before any entry is filled. If a later call throws,
        // the table stays published with the remaining entries left at 0. Calling this again
        // replaces the array, and code holding the old reference keeps the old values.
        constants = new int[188];
        constants[0] = (0x6d ^ 0x52) & ~(0x6d ^ 0x52);
        constants[1] = 36 + 32 - -18 + 56 + (0xa3 ^ 0xc2) - (0x41 ^ 0x16) + (0x9f ^ 0xbf);
        // This entry depends on the length of the string returned by another class, so that class
        // must load and run without error at this point.
        constants[2] = -StringCodec.unmask("\u00d1", (byte) 25, 66).length();
        constants[3] = StringDecoderI.restore("\u04f5", (byte) 25, 69).length();
        constants[4] = -(~0x1418 & 0x3ff9) & (~0x412 & 0x3ff2);
        // Addition and subtraction bind tighter than XOR, so this evaluates as (109 + 105 - 152 +
        // 70) ^ (21 + 19 - -20 + 83). The same grouping holds for every similar line below.
        constants[5] = 109 + 105 - 152 + 70 ^ 21 + 19 - -20 + 83;
        constants[6] = ~0x11c9 & 0x18011c9;
        constants[7] = 0x6a ^ 0x7d;
        constants[8] = ~0x6c33 & 0x20006c33;
        // Unary minus applies to the length before the AND with the mask, and the outer minus
        // applies to the masked result. Moving the parentheses changes the value.
        constants[9] = -(-TextDecoder.decode("\u00d1\u00d2", (byte) 25, 65).length()
                & (~0 & 0x7fffffff));
        constants[10] = 22 + 44 - 14 + 102 + (39 + 75 - 98 + 121) - (22 + 48 - 26 + 151) + (0xd2 ^ 0x8d);
        constants[11] = ~0x4ddd & 0x1004ddd;
        constants[12] = 23 + 145 - 35 + 19;
        constants[13] = (0x5f ^ 0x27) + (0x22 ^ 0x6f) - (173 + 36 - 181 + 146) + (107 + 105 - 91 + 20);
        constants[14] = -(~0xa06 & 0x7e77) & (~0xb84 & 0x30007ff4);
        constants[15] = 16 + 123 - 92 + 108;
        constants[16] = -(~0x2747 & 0x20002747);
        constants[17] = 169 + 99 - 149 + 79 ^ 50 + 62 - 12 + 55;
        constants[18] = -(~0x2fdf & 0x70002fdf);
        constants[19] = ~0x1100 & 0x50001100;
        constants[20] = -(-(~0x3910 & 0x3bfb) & (~0x5414 & 0x300056fe));
        constants[21] = -(-(~0x5a2 & 0x67ff) & (~0x1000 & 0x5000725c));
        constants[22] = ~0x5d2c & 0x70005d2c;
        constants[23] = (0xef ^ 0xc2) + (0x1b ^ 0x5b) - -(3 ^ 0x26) + (0x7e ^ 0x42);
        constants[24] = -(~0x802 & 0x7c2f) & (~0xa52 & 0x787e7e);
        constants[25] = 35 + 40 - -36 + 65 ^ 28 + 43 - 6 + 130;
        constants[26] = ~0x6fa5 & 0x8006fa5;
        constants[27] = -(~0x1aee & 0x78001aee);
        constants[28] = ~0x119f & 0x4800119f;
        constants[29] = -(~0x2223 & 0x38002223);
        constants[30] = ~0x7ccd & 0x28007ccd;
        constants[31] = -(~0xe28 & 0x5e6a) & (~0x10c & 0x53ed);
        constants[32] = 0xd0 ^ 0xb5;
        constants[33] = ~0x7790 & 0x68007790;
        constants[34] = ~0xa6b & 0x5ca6b;
        constants[35] = 0x58 ^ 0x36;
        constants[36] = -(~0x2b4c & 0x6fdf) & (~0x3b65 & 0x18007ff7);
        constants[37] = -(~0x4876 & 0x68004876);
        // This value rests on a string length from another class, like the entries at 26, 27, 33,
        // 105, 128, 131, 132, 136, 158 and 159.
        constants[38] = -(~0x1801 & 0x5fb7) & (~0x3002 & 0x580077b7);
        constants[39] = -(~0x3c88 & 0x3df9) & (~0x120f & 0x7f7f);
        constants[40] = 0xfc ^ 0xb6;
        constants[41] = -(~0x100d & 0x76bd) & (~0x1010 & 0xe0076bf);
        constants[42] = (0xad ^ 0xbe) + (0xb3 ^ 0xa1) - -(0xb ^ 0x4f) + (0x69 ^ 0x27);
        constants[43] = 15 + 35 - -82 + 9;
        constants[44] = -(~0x788f & 0x4800788f);
        constants[45] = ~0x15 & 0xf15;
        constants[46] = 43 + 20 - 42 + 114;
        constants[47] = -(~0x3ec & 0x37ff) & (~0x4005 & 0x77f7);
        constants[48] = (0x9e ^ 0x85) + (0x2d ^ 0x13) - (0xd ^ 0x46) + (0x74 ^ 3);
        constants[49] = -(~0x442 & 0x2fff) & (~0x5003 & 0x87bbf);
        constants[50] = (8 ^ 0x29) + (0x21 ^ 4) - -(0x9b ^ 0x82) + (0xe ^ 0x41);
        constants[51] = ~0x2af & 0xaef;
        constants[52] = (2 ^ 0x58) + (0x46 ^ 0x79) - (0xb ^ 0x40) + (0xac ^ 0x94);
        constants[53] = ~0x71cc & 0x4471cc;
        constants[54] = 0xfc ^ 0x8d;
        constants[55] = 0x83 ^ 0xc5;
        constants[56] = 113 + 95 - 125 + 46 ^ 38 + 33 - -46 + 75;
        constants[57] = -(~0x68 & 0x79ee) & (~0x470 & 0x907df5);
        constants[58] = 88 + 14 - -20 + 24;
        constants[59] = -(~0x342e & 0x5c00342e);
        constants[60] = ~0x6074 & 0x7374;
        constants[61] = (0x4c ^ 0x76) + (0xc1 ^ 0xab) - (0x62 ^ 0x72) + (0x2a ^ 0x39);
        constants[62] = 0x7f ^ 0x28 ^ (0x4f ^ 0x7e);
        constants[63] = -(-StringMasker.decode("\u00d1", (byte) 25, 65).length() & (~8 & 0x3fffffff));
        constants[64] = (0xdd ^ 0xab) + (0x85 ^ 0x8c) - (0x89 ^ 0xa2) + (0x19 ^ 0x53);
        constants[65] = ~0x66e8 & 0x140066e8;
        constants[66] = -(-(~0x44a5 & 0x76f7) & (~0x20 & 0x4cccfff5));
        constants[67] = -(-(~0x6008 & 0x7dca) & (~0x2002 & 0x3332fff7));
        constants[68] = 0x51 ^ 1;
        constants[69] = -(~0x6640 & 0x60d9ffda);
        constants[70] = 0xbb ^ 0xac ^ (0x5d ^ 0x55);
        constants[71] = -(~0x1042 & 0x666675c7);
        constants[72] = 0xa9 ^ 0x90 ^ (0x2a ^ 0x7a);
        constants[73] = ~0x5b7 & 0xff7;
        constants[74] = 144 + 75 - 107 + 36 + (131 + 3 - 83 + 98) - (~0x2c20 & 0x2d26) + (87 + 105 - 162 + 101);
        constants[75] = -(~0x1002 & 0x7ce3) & (~0x300 & 0x54006fe0);
        constants[76] = -(-(~0x125 & 0xdf5) & (~0x5120 & 0x2c005def));
        constants[77] = -(~0x4802 & 0x7e97) & (~0x4821 & 0xb7eb5);
        constants[78] = 48 + 71 - -2 + 21;
        constants[79] = -(~0x4465 & 0x4c004465);
        constants[80] = -(~0x5a1a & 0x7b7f) & (~0xe12 & 0x74002f76);
        constants[81] = -(-(~0x4526 & 0x4f37) & (~0x5407 & 0xc005e17));
        constants[82] = -(~0x40 & 0x6dfd) & (~3 & 0xc006dbf);
        constants[83] = ~0x4406 & 0x40004406;
        constants[84] = ~0x6b1d & 0x62006b1d;
        constants[85] = 184 + 95 - 187 + 142 + (221 + 142 - 300 + 164) - (~0x7290 & 0x73df) + (0xc4 ^ 0xbf);
        constants[86] = ~0x2eb8 & 0xc82eb8;
        constants[87] = (0xd0 ^ 0x84) + (0xa1 ^ 0x81) - -(0x8a ^ 0xb4) + (3 ^ 0x43);
        constants[88] = -(~0x1b96 & 0x5ff7) & (~0x201e & 0x20647e);
        constants[89] = 0x48 ^ 0x1d;
        constants[90] = -(~0x13ab & 0x3feb) & (~0x2c0 & 0x19802eff);
        constants[91] = ~0x3937 & 0x3fb7;
        constants[92] = 0xc2 ^ 0x87;
        constants[93] = -(~0x350c & 0x75ff) & (~0x1c00 & 0x40005cff);
        constants[94] = 0xb3 ^ 0xad;
        constants[95] = -(~0x2400 & 0x374f) & (~0x44b0 & 0x6c0057fe);
        constants[96] = (0x87 ^ 0xa1) + (0xa ^ 0x7b) - (0xca ^ 0xbb) + (78 + 46 - 122 + 157);
        constants[97] = -(-(~0x800 & 0x6cc7) & (~0x1a10 & 0x14007ed6));
        constants[98] = -(~0x490 & 0x6d93) & (~0x2f8 & 0x1c006bfa);
        constants[99] = ~0x162e & 0x1c8162e;
        constants[100] = 0xea ^ 0xb9;
        constants[101] = ~0x33e5 & 0x5c0033e5;
        constants[102] = -(-(~0x3000 & 0x7fcf) & (~0x3031 & 0x24007fff));
        // The left term is a value ANDed with its own complement, so it adds nothing whatever the
        // operands are. The "- -" adds the string length.
        constants[103] = ~0x4c80 & 0x3c004c80;
        constants[104] = -(-(~0x808 & 0x2d7e) & (~0x180a & 0x44003d7f));
        constants[105] = -(-TextCodec.reveal("\u0420", (byte) 25, 68).length() & (~0 & 0x1ffffffd));
        constants[106] = 0x46 ^ 0x7a;
        constants[107] = -(~2 & 0x1ffffffb);
        constants[108] = 0xfa ^ 0x87;
        constants[109] = 93 + 52 - 95 + 180;
        constants[110] = (0x72 ^ 0x13) + (0x6d ^ 0x67) - (0x2b ^ 0x21) + (3 + 63 - 8 + 96);
        // XOR is applied left to right here, and the returned string's length is the last operand.
        constants[111] = -(~0x2780 & 0x3fa6) & (~0x21c2 & 0x3df7);
        constants[112] = 71 + 11 - -10 + 136;
        constants[113] = -(~0x180 & 0x19df) & (~0x63a1 & 0x42007bff);
        constants[114] = -(~0x4912 & 0x7fbb) & (~0x146 & 0x10f7ee);
        constants[115] = (2 ^ 0x45) + (0x2b ^ 0x4b) - (0x68 ^ 0x30) + (0x73 ^ 0x3d);
        constants[116] = -(~0x1492 & 0x3eff) & (~0x5510 & 0x147f7c);
        constants[117] = 120 + 82 - 57 + 3 ^ 12 + 42 - -43 + 67;
        constants[118] = -(~0x7140 & 0x796d) & (~0x17c0 & 0x47fec);
        constants[119] = 0xe3 ^ 0x80 ^ (0x39 ^ 0x36);
        constants[120] = ~0x4d58 & 0x26d58;
        constants[121] = 70 + 62 - 44 + 48 ^ 149 + 58 - 192 + 148;
        constants[122] = (0x56 ^ 0x67) + (0x6f ^ 0x50) - -(0x32 ^ 0x3e) + (0x65 ^ 0x7d);
        constants[123] = ~0x12dc & 0x228012dc;
        constants[124] = 162 + 4 - -79 + 0 ^ 111 + 12 - 25 + 64;
        constants[125] = ~0x7642 & 0x47642;
        constants[126] = 0x3f ^ 0x39 ^ (0x36 ^ 0x61);
        constants[127] = -(~0x6483 & 0x7fb7) & (~0x600c & 0x7f3f);
        constants[128] = ((0x2d ^ 0x29) & ~(0xbe ^ 0xba)) + (0x7b ^ 0x41)
                - -TextUnmasker.expand("\u04f5\u04f6\u04f7", (byte) 25, 70).length()
                + (0xfb ^ 0x96);
        constants[129] = 0x42 ^ 0x4a;
        constants[130] = 132 + 116 - 244 + 142 ^ 159 + 20 - 140 + 131;
        constants[131] = StringMasker.restore("\u04f5\u04f6", (byte) 25, 69).length();
        constants[132] = CharDecoder.decode("\u00d1\u00d2\u00d3", (byte) 25, 65).length();
        constants[133] = 0xc5 ^ 0xc1;
        constants[134] = 16 + 126 - 52 + 39 ^ 16 + 83 - 59 + 92;
        constants[135] = 0xf2 ^ 0xc5 ^ (0x58 ^ 0x69);
        constants[136] = 6 ^ 2 ^ TextDecoder.unscramble("\u0420\u0421\u0422", (byte) 25,
                67).length();
        constants[137] = 8 ^ 1;
        constants[138] = 48 + 15 - -47 + 22 ^ 93 + 69 - 92 + 72;
        constants[139] = 0x70 ^ 0x7c;
        constants[140] = 0xcd ^ 0x9f ^ (0x78 ^ 0x27);
        constants[141] = 0x9d ^ 0x93;
        constants[142] = 161 + 44 - 91 + 48 ^ 52 + 47 - -30 + 44;
        constants[143] = 0x1d ^ 0x35 ^ (0x44 ^ 0x7c);
        constants[144] = 0xc ^ 0x1a ^ (0x7d ^ 0x7a);
        constants[145] = 59 + 12 - 2 + 80 ^ 109 + 5 - 31 + 52;
        constants[146] = 110 + 180 - 185 + 109 ^ 126 + 11 - 22 + 82;
        constants[147] = 5 ^ 0x11;
        constants[148] = 0x8e ^ 0x9b;
        constants[149] = 0x7f ^ 0x69;
        constants[150] = 5 ^ 0x1d;
        constants[151] = 0x20 ^ 0x39;
        constants[152] = 0xc ^ 0x16;
        constants[153] = 0x41 ^ 0x50 ^ (0x13 ^ 0x19);
        constants[154] = 30 + 103 - 38 + 76 ^ 94 + 32 - -48 + 9;
        constants[155] = 0x82 ^ 0xa0 ^ (4 ^ 0x3b);
        constants[156] = 0x96 ^ 0xa0 ^ (4 ^ 0x12);
        constants[157] = 0x29 ^ 0x1e ^ (0x3a ^ 0x2c);
        constants[158] = 0xb7 ^ 0x95;
        constants[159] = 0x2c ^ 0xf;
        constants[160] = 0x15 ^ 0x2d ^ (0xd9 ^ 0xc5);
        constants[161] = 55 + 83 - 4 + 44 ^ 4 + 82 - 14 + 79;
        constants[162] = 20 + 27 - -18 + 80 ^ 70 + 35 - -66 + 12;
        constants[163] = 0x65 ^ 0x42;
        constants[164] = 30 + 204 - 193 + 192 ^ 178 + 94 - 252 + 173;
        constants[165] = 0x17 ^ 0x58 ^ (0xeb ^ 0x8d);
        constants[166] = 0x5b ^ 4 ^ (0x4e ^ 0x3b);
        constants[167] = 0xb4 ^ 0x98;
        constants[168] = 0xb0 ^ 0x9d;
        constants[169] = 0x1b ^ 0x35;
        constants[170] = 0x81 ^ 0x9a ^ (0xbf ^ 0x8b);
        constants[171] = 0x6b ^ 0x5a;
        constants[172] = 122 + 161 - 252 + 135 ^ 147 + 93 - 200 + 108;
        constants[173] = 0x1f ^ 0x57 ^ (0xdb ^ 0xa0);
        constants[174] = 0x81 ^ 0xb5;
        constants[175] = 0xe6 ^ 0x93 ^ (0xd2 ^ 0x92);
        constants[176] = 0x67 ^ 0x51;
        constants[177] = 0x5f ^ 0x68;
        constants[178] = 0x98 ^ 0xb3 ^ (0x94 ^ 0x86);
        constants[179] = 0x77 ^ 0x4d;
        constants[180] = 210 + 208 - 220 + 56 ^ 186 + 90 - 235 + 156;
        constants[181] = 0x57 ^ 0x6a;
        constants[182] = 0x4a ^ 0x74;
        constants[183] = 6 ^ 0x39;
        constants[184] = 0xf8 ^ 0xb8;
        constants[185] = 0x26 ^ 0x7e ^ (0x80 ^ 0x9a);
        constants[186] = 0xd9 ^ 0x8b ^ (0x47 ^ 0x56);
        constants[187] = 20 + 120 - -68 + 10 ^ 42 + 96 - 77 + 97;
    }

    // Returns 1, 0 or -1; a NaN operand yields -1.
    static int compareDoubles(double d1, double d2) {
        // Unlike Double.compare, -0.0 and 0.0 count as equal and give 0 here. Two NaN operands
        // also give -1 rather than 0.
        return d1 > d2 ? 1 : d1 == d2 ? 0 : -1;
    }

}
