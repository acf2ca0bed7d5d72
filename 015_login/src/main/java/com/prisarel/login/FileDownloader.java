package com.prisarel.login;

/**
 * Holds only static fields and no instance state. Every field is zero or null until the static
 * block below runs, which happens once, on the first use that initializes the class.
 */
public class FileDownloader {

    static int intField001;
    static int intField245;
    static int intField003;
    static int intField251;
    static int intField005;
    static long longField006;
    static int intField007;
    static int intField246;
    static long longField009;
    static long longField010;
    static long longField011;
    static int intField012;
    static long longField253;
    static int intField014;
    static int intField017;
    static int intField016;
    static long longField017;
    static long longField018;
    static int intField019;
    static long longField020;
    static int intField254;
    static long longField022;
    static int intField242;
    static int intField093;
    static int intField025;
    static int intField026;
    static long longField096;
    static long longField028;
    static long longField029;
    static long longField030;
    static int intField160;
    static long longField032;
    static int intField033;
    static long longField240;
    static long longField035;
    static int intField036;
    static int intField037;
    static int intField038;
    static int intField039;
    static int intField040;
    static long longField041;
    static long longField042;
    static long longField043;
    static int intField044;
    static long longField045;
    static long longField046;
    static int intField047;
    static int intField048;
    static long longField248;
    static int intField050;
    static int intField051;
    static int intField052;
    static int intField053;
    static long longField054;
    static long longField055;
    static long longField056;
    static int intField057;
    static long longField058;
    static long longField256;
    static long longField060;
    static long longField061;
    static long longField016;
    static long longField063;
    static long longField064;
    static long longField065;
    static long longField066;
    static int intField134;
    static long longField068;
    static int intField069;
    static int intField070;
    static long longField027;
    static long longField072;
    static long longField073;
    static long longField074;
    static long longField075;
    static long longField076;
    static long longField077;
    /**
     * Null until the static block allocates it with length intField254.
     */
    static String[] secondaryStringTable;
    static long longField015;
    static long longField080;
    static long longField081;
    static int intField082;
    static int intField083;
    static int intField084;
    static long longField085;
    static int intField086;
    static long longField087;
    static long longField088;
    static long longField089;
    static long longField090;
    static long longField243;
    static long longField092;
    static long longField093;
    static long longField247;
    static long longField099;
    static int intField096;
    static int intField243;
    static int intField067;
    static long longField241;
    static int intField100;
    static int intField116;
    static long longField242;
    static int intField249;
    static long longField246;
    static long longField105;
    static int intField106;
    static int intField252;
    static int intField108;
    static long longField109;
    static int intField110;
    static int intField240;
    static long longField112;
    static long longField113;
    static int intField114;
    static int intField115;
    static int intField250;
    static int intField117;
    static int intField118;
    static long longField119;
    static int intField120;
    static int intField121;
    static int intField122;
    static long longField123;
    static long longField124;
    static long longField125;
    static long longField126;
    static int intField127;
    static int intField128;
    static int intField129;
    static long longField130;
    static long longField131;
    static long longField132;
    static int intField248;
    static int intField074;
    static int intField247;
    static long longField052;
    static int intField137;
    static int intField031;
    static long longField140;
    static int intField141;
    static long longField142;
    static long longField143;
    static int intField144;
    static int intField145;
    static int intField146;
    static long longField147;
    static int intField148;
    static int intField066;
    static int intField150;
    static int intField151;
    static long longField152;
    static long longField251;
    static int intField154;
    static long longField250;
    static int intField156;
    static int intField157;
    static int intField158;
    static long longField159;
    /**
     * Null until the static block allocates it with length intField253.
     */
    static String[] stringTable;
    static int intField241;
    static int intField162;
    static int intField163;
    static int intField164;
    static int intField244;
    static int intField166;
    static long longField167;
    static int intField168;
    static long longField169;
    static long longField014;
    static long longField254;
    static long longField249;
    static int intField173;
    static long longField174;
    static int intField175;
    static long longField176;
    static int intField177;
    static int intField178;
    static long longField179;
    static long longField180;
    static long longField181;
    static long longField245;
    static long longField255;
    static long longField184;
    static int intField185;
    static long longField186;
    static int intField187;
    static long longField188;
    static long longField189;
    static int intField190;
    static int intField192;
    static long longField193;
    static int intField194;
    static int intField195;
    static int intField196;
    static long longField197;
    static long longField199;
    static int intField200;
    static int intField201;
    static int intField202;
    static long longField203;
    static long longField204;
    static long longField205;
    static int intField253;
    static int intField207;
    static long longField208;
    static int intField029;
    static long longField244;
    static int intField211;
    static int intField212;

    // Derives the class constants from the shared table filled by initTable()
    static {
        // This call must stay first, because every assignment after it reads constantTable. If the
        // call moved down, the assignments above it would read the table before initTable() fills
        // it.
        initTable();
        // Each assignment from here on reads only constantTable and literals, never another field
        // of this block. They can be reordered among themselves, but must stay after initTable().
        // The rotation uses the distance (n ^ constantTable[2]) + constantTable[0] instead of -n.
        // It only mirrors the plain x >>> n | x << -n form when that sum equals -n modulo 32,
        // which depends on the table contents. The trailing & constantTable[2] then clears
        // whatever bits that entry lacks.
        intField233 = (constantTable[0] >>> constantTable[1] | constantTable[0] << (constantTable[1] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        // Integer.reverse mirrors all 32 bits. The single top bit of MIN_VALUE moves to bit 0, so
        // this always stores 1.
        intField110 = Integer.reverse(Integer.MIN_VALUE);
        // Java uses only the low five bits of an int shift distance. So x >>> n | x << -n is
        // exactly Integer.rotateRight(x, n) for any n, including zero or negative n. For example,
        // x = 1 and n = 1 gives 0x80000000. Without the mask, every bit of the rotated value is
        // kept.
        intField137 = constantTable[3] >>> constantTable[4] | constantTable[3] << -constantTable[4];
        intField221 = (constantTable[2] >>> constantTable[5] | constantTable[2] << (constantTable[5] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        // Long.reverse mirrors all 64 bits. Many fields below take the reverse of this same
        // literal and so hold equal values. They are separate primitives, so changing one literal
        // or field leaves the others as they were.
        longField041 = Long.reverse(7655838732511210041L);
        intField145 = (constantTable[6] >>> constantTable[7] | constantTable[6] << (constantTable[7] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        longField042 = Long.reverse(3764728654463101497L);
        // This literal also recurs in many fields below. Each of them is a separate copy of the
        // same reversed value, not a shared reference.
        longField112 = Long.reverse(6773413839565225984L);
        intField207 = constantTable[8] >>> constantTable[9] | constantTable[8] << (constantTable[9] ^ constantTable[2]) + constantTable[0];
        longField058 = Long.reverse(3764728654463101497L);
        longField020 = Long.reverse(6773413839565225984L);
        intField154 = (constantTable[10] >>> constantTable[11] | constantTable[10] << -constantTable[11]) & constantTable[2];
        longField193 = Long.reverse(3764728654463101497L);
        longField009 = Long.reverse(6773413839565225984L);
        intField106 = Integer.reverse(constantTable[3]);
        intField195 = Integer.reverse(constantTable[12]);
        longField063 = Long.reverse(3764728654463101497L);
        longField186 = Long.reverse(6773413839565225984L);
        intField200 = (constantTable[13] >>> constantTable[14] | constantTable[13] << -constantTable[14]) & constantTable[2];
        longField143 = Long.reverse(3764728654463101497L);
        longField043 = Long.reverse(6773413839565225984L);
        intField214 = constantTable[15] >>> constantTable[16] | constantTable[15] << -constantTable[16];
        longField087 = Long.reverse(3764728654463101497L);
        longField189 = Long.reverse(6773413839565225984L);
        intField016 = constantTable[17] >>> constantTable[18] | constantTable[17] << (constantTable[18] ^ constantTable[2]) + constantTable[0];
        intField227 = constantTable[2] >>> constantTable[19] | constantTable[2] << (constantTable[19] ^ constantTable[2]) + constantTable[0];
        longField152 = Long.reverse(7655838732511210041L);
        intField047 = (constantTable[20] >>> constantTable[21] | constantTable[20] << -constantTable[21]) & constantTable[2];
        longField225 = Long.reverse(7655838732511210041L);
        intField121 = (constantTable[22] >>> constantTable[23] | constantTable[22] << (constantTable[23] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        longField184 = Long.reverse(3764728654463101497L);
        longField076 = Long.reverse(6773413839565225984L);
        intField141 = Integer.reverse(constantTable[24]);
        intField164 = Integer.reverse(constantTable[2]);
        longField203 = Long.reverse(7655838732511210041L);
        intField211 = (constantTable[25] >>> constantTable[26] | constantTable[25] << -constantTable[26]) & constantTable[2];
        longField029 = Long.reverse(7655838732511210041L);
        intField229 = Integer.reverse(constantTable[27]);
        longField181 = Long.reverse(3764728654463101497L);
        longField124 = Long.reverse(6773413839565225984L);
        intField100 = Integer.reverse(constantTable[28]);
        intField084 = constantTable[2] >>> constantTable[29] | constantTable[2] << (constantTable[29] ^ constantTable[2]) + constantTable[0];
        longField093 = Long.reverse(7655838732511210041L);
        intField053 = constantTable[30] >>> constantTable[31] | constantTable[30] << (constantTable[31] ^ constantTable[2]) + constantTable[0];
        longField055 = Long.reverse(7655838732511210041L);
        intField051 = constantTable[32] >>> constantTable[33] | constantTable[32] << (constantTable[33] ^ constantTable[2]) + constantTable[0];
        // The distance here is constantTable[0], the same entry that offsets the other distances.
        // The value rotated is constantTable[2], the same entry used as the mask.
        intField108 = (constantTable[2] >>> constantTable[0] | constantTable[2] << -constantTable[0]) & constantTable[2];
        longField046 = Long.reverse(7655838732511210041L);
        intField168 = Integer.reverse(constantTable[34]);
        longField131 = Long.reverse(3764728654463101497L);
        longField092 = Long.reverse(6773413839565225984L);
        intField044 = Integer.reverse(constantTable[35]);
        intField083 = Integer.reverse(constantTable[2]);
        longField081 = Long.reverse(7655838732511210041L);
        intField232 = (constantTable[36] >>> constantTable[37] | constantTable[36] << (constantTable[37] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        intField117 = Integer.reverse(constantTable[2]);
        longField010 = Long.reverse(7655838732511210041L);
        intField163 = Integer.reverse(constantTable[38]);
        intField158 = Integer.reverse(constantTable[2]);
        longField140 = Long.reverse(7655838732511210041L);
        intField096 = Integer.reverse(constantTable[39]);
        longField066 = Long.reverse(7655838732511210041L);
        intField033 = Integer.reverse(constantTable[40]);
        longField234 = Long.reverse(3764728654463101497L);
        longField159 = Long.reverse(6773413839565225984L);
        intField069 = Integer.reverse(constantTable[41]);
        longField077 = Long.reverse(7655838732511210041L);
        intField196 = Integer.reverse(constantTable[42]);
        longField119 = Long.reverse(3764728654463101497L);
        longField045 = Long.reverse(6773413839565225984L);
        intField202 = (constantTable[43] >>> constantTable[44] | constantTable[43] << -constantTable[44]) & constantTable[2];
        longField088 = Long.reverse(7655838732511210041L);
        intField019 = constantTable[45] >>> constantTable[46] | constantTable[45] << -constantTable[46];
        longField030 = Long.reverse(3764728654463101497L);
        longField032 = Long.reverse(6773413839565225984L);
        intField057 = constantTable[47] >>> constantTable[48] | constantTable[47] << -constantTable[48];
        longField167 = Long.reverse(7655838732511210041L);
        intField148 = Integer.reverse(constantTable[49]);
        longField006 = Long.reverse(3764728654463101497L);
        longField205 = Long.reverse(6773413839565225984L);
        intField039 = Integer.reverse(constantTable[17]);
        longField017 = Long.reverse(7655838732511210041L);
        intField228 = Integer.reverse(constantTable[50]);
        longField035 = Long.reverse(3764728654463101497L);
        longField208 = Long.reverse(6773413839565225984L);
        intField178 = Integer.reverse(constantTable[51]);
        longField215 = Long.reverse(7655838732511210041L);
        intField070 = (constantTable[52] >>> constantTable[53] | constantTable[52] << (constantTable[53] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        longField022 = Long.reverse(7655838732511210041L);
        intField177 = Integer.reverse(constantTable[54]);
        longField142 = Long.reverse(3764728654463101497L);
        longField054 = Long.reverse(6773413839565225984L);
        intField052 = Integer.reverse(constantTable[55]);
        intField040 = Integer.reverse(constantTable[2]);
        longField113 = Long.reverse(7655838732511210041L);
        intField235 = constantTable[56] >>> constantTable[57] | constantTable[56] << (constantTable[57] ^ constantTable[2]) + constantTable[0];
        longField125 = Long.reverse(3764728654463101497L);
        longField109 = Long.reverse(6773413839565225984L);
        intField122 = (constantTable[58] >>> constantTable[59] | constantTable[58] << (constantTable[59] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        longField060 = Long.reverse(7655838732511210041L);
        intField005 = Integer.reverse(constantTable[60]);
        longField068 = Long.reverse(3764728654463101497L);
        longField073 = Long.reverse(6773413839565225984L);
        intField037 = Integer.reverse(constantTable[61]);
        longField220 = Long.reverse(7655838732511210041L);
        intField185 = (constantTable[62] >>> constantTable[63] | constantTable[62] << (constantTable[63] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        intField050 = Integer.reverse(constantTable[2]);
        longField090 = Long.reverse(7655838732511210041L);
        intField128 = (constantTable[64] >>> constantTable[65] | constantTable[64] << (constantTable[65] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        intField003 = (constantTable[2] >>> constantTable[66] | constantTable[2] << -constantTable[66]) & constantTable[2];
        longField011 = Long.reverse(7655838732511210041L);
        intField001 = Integer.reverse(constantTable[67]);
        intField175 = Integer.reverse(constantTable[2]);
        longField169 = Long.reverse(7655838732511210041L);
        intField166 = Integer.reverse(constantTable[68]);
        longField180 = Long.reverse(3764728654463101497L);
        longField099 = Long.reverse(6773413839565225984L);
        intField150 = Integer.reverse(constantTable[69]);
        longField213 = Long.reverse(7655838732511210041L);
        intField118 = Integer.reverse(constantTable[70]);
        longField204 = Long.reverse(3764728654463101497L);
        longField089 = Long.reverse(6773413839565225984L);
        intField146 = constantTable[71] >>> constantTable[72] | constantTable[71] << (constantTable[72] ^ constantTable[2]) + constantTable[0];
        longField240 = Long.reverse(7655838732511210041L);
        intField201 = constantTable[73] >>> constantTable[11] | constantTable[73] << (constantTable[11] ^ constantTable[2]) + constantTable[0];
        longField061 = Long.reverse(3764728654463101497L);
        longField226 = Long.reverse(6773413839565225984L);
        intField007 = (constantTable[74] >>> constantTable[75] | constantTable[74] << (constantTable[75] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        intField025 = constantTable[2] >>> constantTable[48] | constantTable[2] << (constantTable[48] ^ constantTable[2]) + constantTable[0];
        longField130 = Long.reverse(7655838732511210041L);
        intField115 = Integer.reverse(constantTable[76]);
        intField157 = (constantTable[2] >>> constantTable[77] | constantTable[2] << -constantTable[77]) & constantTable[2];
        longField074 = Long.reverse(7655838732511210041L);
        intField082 = (constantTable[78] >>> constantTable[79] | constantTable[78] << -constantTable[79]) & constantTable[2];
        longField123 = Long.reverse(7655838732511210041L);
        intField231 = Integer.reverse(constantTable[80]);
        intField151 = constantTable[2] >>> constantTable[81] | constantTable[2] << (constantTable[81] ^ constantTable[2]) + constantTable[0];
        longField064 = Long.reverse(7655838732511210041L);
        intField127 = (constantTable[3] >>> constantTable[82] | constantTable[3] << -constantTable[82]) & constantTable[2];
        intField192 = (constantTable[3] >>> constantTable[83] | constantTable[3] << (constantTable[83] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        // Same value as intField110: reversing MIN_VALUE always yields 1.
        intField086 = Integer.reverse(Integer.MIN_VALUE);
        intField038 = (constantTable[84] >>> constantTable[85] | constantTable[84] << -constantTable[85]) & constantTable[2];
        longField080 = Long.reverse(3764728654463101497L);
        longField241 = Long.reverse(6773413839565225984L);
        intField114 = Integer.reverse(constantTable[86]);
        intField120 = Integer.reverse(constantTable[2]);
        longField065 = Long.reverse(7655838732511210041L);
        intField012 = Integer.reverse(constantTable[87]);
        longField176 = Long.reverse(7655838732511210041L);
        intField237 = Integer.reverse(constantTable[88]);
        longField075 = Long.reverse(3764728654463101497L);
        longField072 = Long.reverse(6773413839565225984L);
        intField014 = (constantTable[89] >>> constantTable[90] | constantTable[89] << (constantTable[90] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        intField239 = Integer.reverse(constantTable[91]);
        // All 64 bits are set, so reversing changes nothing and the field is always -1L.
        longField126 = Long.reverse(-1L);
        // The literal has only bit 52 set (2^52). Reversal moves that bit to position 63 - 52 =
        // 11, so the field holds 2048.
        longField056 = Long.reverse(4503599627370496L);
        intField026 = Integer.reverse(constantTable[92]);
        longField188 = Long.reverse(3764728654463101497L);
        longField018 = Long.reverse(6773413839565225984L);
        intField156 = Integer.reverse(constantTable[93]);
        longField028 = Long.reverse(3764728654463101497L);
        longField219 = Long.reverse(6773413839565225984L);
        intField129 = constantTable[94] >>> constantTable[95] | constantTable[94] << -constantTable[95];
        longField105 = Long.reverse(3764728654463101497L);
        longField197 = Long.reverse(6773413839565225984L);
        intField194 = constantTable[3] >>> constantTable[96] | constantTable[3] << (constantTable[96] ^ constantTable[2]) + constantTable[0];
        intField173 = (constantTable[3] >>> constantTable[97] | constantTable[3] << -constantTable[97]) & constantTable[2];
        intField212 = constantTable[98] >>> constantTable[99] | constantTable[98] << (constantTable[99] ^ constantTable[2]) + constantTable[0];
        longField085 = Long.reverse(3764728654463101497L);
        longField179 = Long.reverse(6773413839565225984L);
        intField048 = Integer.reverse(constantTable[100]);
        intField036 = Integer.reverse(constantTable[2]);
        longField199 = Long.reverse(7655838732511210041L);
        longField230 = Long.reverse(-1L);
        // The literal has only bit 53 set (2^53). Reversal moves it to bit 10, so the field holds
        // 1024.
        longField174 = Long.reverse(9007199254740992L);
        intField190 = constantTable[101] >>> constantTable[83] | constantTable[101] << -constantTable[83];
        intField162 = (constantTable[2] >>> constantTable[102] | constantTable[2] << -constantTable[102]) & constantTable[2];
        longField147 = Long.reverse(7655838732511210041L);
        intField144 = constantTable[103] >>> constantTable[104] | constantTable[103] << -constantTable[104];
        longField132 = Long.reverse(7655838732511210041L);
        intField187 = (constantTable[105] >>> constantTable[106] | constantTable[105] << (constantTable[106] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        longField242 = Long.reverse(3764728654463101497L);
        longField052 = Long.reverse(6773413839565225984L);
        intField079 = (constantTable[107] >>> constantTable[108] | constantTable[107] << -constantTable[108]) & constantTable[2];
        intField213 = Integer.reverse(constantTable[2]);
        longField243 = Long.reverse(7655838732511210041L);
        intField240 = Integer.reverse(constantTable[109]);
        longField096 = Long.reverse(7655838732511210041L);
        intField066 = (constantTable[110] >>> constantTable[111] | constantTable[110] << (constantTable[111] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        longField027 = Long.reverse(7655838732511210041L);
        intField241 = Integer.reverse(constantTable[112]);
        intField029 = constantTable[2] >>> constantTable[113] | constantTable[2] << (constantTable[113] ^ constantTable[2]) + constantTable[0];
        longField014 = Long.reverse(7655838732511210041L);
        intField074 = Integer.reverse(constantTable[114]);
        longField015 = Long.reverse(3764728654463101497L);
        longField016 = Long.reverse(6773413839565225984L);
        intField242 = constantTable[20] >>> constantTable[115] | constantTable[20] << (constantTable[115] ^ constantTable[2]) + constantTable[0];
        intField116 = Integer.reverse(constantTable[116]);
        intField243 = (constantTable[3] >>> constantTable[117] | constantTable[3] << -constantTable[117]) & constantTable[2];
        intField067 = Integer.reverse(constantTable[116]);
        intField244 = (constantTable[3] >>> constantTable[118] | constantTable[3] << -constantTable[118]) & constantTable[2];
        intField245 = (constantTable[3] >>> constantTable[119] | constantTable[3] << (constantTable[119] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        // The literal has only bit 62 set (2^62). Reversal moves it to bit 1, so the field holds
        // 2.
        longField244 = Long.reverse(4611686018427387904L);
        intField031 = (constantTable[34] >>> constantTable[120] | constantTable[34] << (constantTable[120] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        intField017 = Integer.reverse(constantTable[3]);
        intField093 = constantTable[121] >>> constantTable[122] | constantTable[121] << -constantTable[122];
        longField245 = Long.reverse(7655838732511210041L);
        intField134 = Integer.reverse(constantTable[123]);
        longField246 = Long.reverse(3764728654463101497L);
        longField247 = Long.reverse(6773413839565225984L);
        intField160 = (constantTable[3] >>> constantTable[124] | constantTable[3] << (constantTable[124] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        intField246 = (constantTable[3] >>> constantTable[125] | constantTable[3] << -constantTable[125]) & constantTable[2];
        intField247 = (constantTable[3] >>> constantTable[126] | constantTable[3] << -constantTable[126]) & constantTable[2];
        intField248 = Integer.reverse(constantTable[127]);
        longField248 = Long.reverse(3764728654463101497L);
        longField249 = Long.reverse(6773413839565225984L);
        intField249 = (constantTable[128] >>> constantTable[129] | constantTable[128] << -constantTable[129]) & constantTable[2];
        longField250 = Long.reverse(7655838732511210041L);
        intField250 = constantTable[130] >>> constantTable[131] | constantTable[130] << (constantTable[131] ^ constantTable[2]) + constantTable[0];
        longField251 = Long.reverse(3764728654463101497L);
        // Same reversed literal as the other paired long fields, assigned here to keyJ.
        keyJ = Long.reverse(6773413839565225984L);
        intField236 = Integer.reverse(constantTable[132]);
        longField252 = Long.reverse(3764728654463101497L);
        longField253 = Long.reverse(6773413839565225984L);
        intField251 = constantTable[133] >>> constantTable[134] | constantTable[133] << -constantTable[134];
        longField254 = Long.reverse(7655838732511210041L);
        intField252 = Integer.reverse(constantTable[135]);
        intField222 = (constantTable[2] >>> constantTable[136] | constantTable[2] << (constantTable[136] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        longField255 = Long.reverse(7655838732511210041L);
        intField223 = Integer.reverse(constantTable[137]);
        longField256 = Long.reverse(7655838732511210041L);
        // intField253 must be assigned before the stringTable allocation two lines down reads it.
        // While the static block runs, the field still holds its default zero, so moving this line
        // below the allocation would create an empty array.
        intField253 = (constantTable[138] >>> constantTable[139] | constantTable[138] << (constantTable[139] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        // This reuses constantTable[19] as its distance, the same entry used for intField227. The
        // two rotations differ only in the value rotated.
        intField254 = constantTable[140] >>> constantTable[19] | constantTable[140] << (constantTable[19] ^ constantTable[2]) + constantTable[0];
        // The length comes from intField253 just above. A negative length throws
        // NegativeArraySizeException here. Inside a static block that surfaces as
        // ExceptionInInitializerError, and later uses of the class then fail with
        // NoClassDefFoundError. A zero length gives an empty array, so any later indexing into it
        // throws.
        stringTable = new String[intField253];
        // The length comes from intField254, with the same failure rules as stringTable: a
        // negative length aborts class initialization, and zero leaves an array that cannot be
        // indexed.
        secondaryStringTable = new String[intField254];
        // This call must stay last, so that both arrays already exist at their final lengths when
        // it runs. Placed before the two allocations, it would see both fields still null.
        initStringTable();
    }

}
