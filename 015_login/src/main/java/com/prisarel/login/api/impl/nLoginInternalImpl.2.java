package com.prisarel.login.api.impl;
import com.prisarel.login.api.internal.nLoginInternal;

/**
 * Holds no instance state: every field is static and gets its starting value in the static
 * initializer below.
 */
public class nLoginInternalImpl implements nLoginInternal {

    /**
     * All fields here are public, static and non-final. The static block sets their starting
     * values once, at class initialization, but any code can reassign them afterwards. A field the
     * block never assigns keeps the default 0 or null.
     */
    public static long longConst001;
    public static int intConst002;
    public static int intConst003;
    public static int intConst004;
    public static long longConst005;
    public static long longConst006;
    public static int intConst007;
    public static int intConst008;
    public static int intConst009;
    public static int intConst010;
    public static long longConst011;
    public static long longConst012;
    public static long longConst013;
    public static long longConst014;
    /**
     * Its length is intConst045, fixed when the static block creates it.
     */
    public static String[] decodedStrings;
    public static long longConst016;
    public static int intConst017;
    public static long longConst018;
    public static int intConst019;
    public static int intConst020;
    public static long longConst021;
    public static int intConst022;
    public static long connectKeyHigh;
    /**
     * This table is filled by loadIntConstants before any other step of the static block. Entries
     * 0 through 127 are read.
     */
    public static int[] intConstants;
    public static long longConst025;
    public static int intConst026;
    public static long longConst027;
    public static int intConst028;
    public static int intConst029;
    public static int intConst030;
    public static long longConst031;
    public static int intConst032;
    public static long longConst033;
    public static long longConst034;
    public static long longConst035;
    public static int intConst036;
    public static int intConst037;
    public static long longConst038;
    public static int intConst039;
    public static long longConst040;
    /**
     * accountOffset starts as 1, the bit-reverse of Integer.MIN_VALUE.
     */
    public static int accountOffset;
    public static int intConst042;
    public static int intConst043;
    public static long longConst044;
    public static int intConst045;
    public static int intConst046;
    public static long longConst047;
    public static long longConst048;
    public static long longConst049;
    public static int intConst050;
    public static int intConst051;
    public static int intConst052;
    public static long longConst053;
    public static int intConst054;
    public static int intConst055;
    public static long connectKeyLow;
    public static long longConst057;
    public static long longConst058;
    public static long locationKeyHigh;
    public static long longConst060;
    public static long longConst061;
    public static long longConst062;
    public static int connectKeyInt;
    public static int intConst064;
    public static int intConst065;
    public static long longConst066;
    public static int intConst067;
    public static long longConst068;
    /**
     * Its length is intConst022, fixed when the static block creates it.
     */
    public static String[] stringArray069;
    public static long longConst070;
    public static long longConst071;
    public static long longConst072;
    public static long longConst073;
    public static int intConst074;
    public static int intConst075;
    public static long longConst076;
    public static long longConst077;
    public static long channelKeyLong;
    public static long longConst079;
    public static int intConst080;
    public static long longConst081;
    public static int intConst082;
    public static long longConst083;
    public static int intConst084;
    public static long languageMaskHigh;
    public static int intConst086;
    public static long longConst087;
    public static long languageSeedLow;
    public static int intConst089;
    public static int registeredKeyLow;
    public static long siteKey43;
    public static long longConst092;
    public static long longConst093;
    public static int intConst094;
    public static long longConst095;
    public static int intConst096;
    public static int intConst097;
    public static int intConst098;
    public static long longConst099;
    public static int intConst100;
    public static long longConst101;
    public static long longConst102;
    public static int intConst103;
    public static int intConst104;
    public static int intConst105;
    public static long longConst106;
    public static long longConst107;
    public static long longConst108;
    public static int intConst109;
    public static long longConst110;
    public static int intConst111;
    public static int intConst112;
    public static long longConst113;
    public static int intConst114;
    public static long longConst115;
    public static long longConst116;
    public static int intConst117;
    public static long longConst118;
    public static long longConst119;
    public static int intConst120;
    public static long longConst121;
    public static int intConst122;
    public static long longConst123;
    public static long longConst124;
    public static long longConst125;
    public static long longConst126;
    public static int intConst127;
    public static int intConst128;
    public static int channelKeyInt;
    public static long longConst130;
    public static long longConst131;
    public static int intConst132;
    public static int intConst133;
    public static long longConst134;
    public static long longConst135;
    public static int intConst136;
    public static long longConst137;
    public static int intConst138;
    public static long longConst139;
    public static long longConst140;
    public static long longConst141;
    public static long longConst142;
    public static int intConst143;
    public static int intConst144;
    public static int intConst145;
    public static int intConst146;
    public static int intConst147;
    public static int intConst148;
    public static int intConst149;
    public static long longConst150;
    public static long longConst151;
    public static int intConst152;
    public static long longConst153;
    public static int intConst154;
    public static int asyncRequestFlag;
    public static int intConst156;
    public static long longConst157;
    public static int intConst158;
    public static int intConst159;
    public static int intConst160;
    public static int intConst161;
    public static int intConst162;
    public static int intConst163;
    public static int intConst164;
    public static long longConst165;
    public static long longConst166;
    public static long longConst167;
    public static int intConst168;
    public static long longConst169;
    public static int intConst170;
    public static long longConst171;
    public static int intConst172;
    public static long longConst173;
    public static long longConst174;
    public static long longConst175;
    public static int intConst176;
    public static int intConst177;
    public static long locationKeyLow;
    public static int intConst179;
    public static int intConst180;
    public static long longConst181;
    public static int intConst182;
    public static int intConst183;
    public static int intConst184;
    public static int intConst185;
    public static long longConst186;
    public static int intConst187;
    public static long longConst188;
    public static long longConst189;

    // Decodes the constant tables from intConstants, then builds the string tables
    static {
        // This must run first, because every later step reads intConstants. Indices up to 127 are
        // read, so the table needs at least 128 entries. A shorter or null table throws here, the
        // class fails with ExceptionInInitializerError, and later uses of it get
        // NoClassDefFoundError.
        loadIntConstants();
        // x >>> n | x << -n rotates x right by n. Java keeps only the low five bits of an int
        // shift count, so -n acts as 32 - n. Example: 0x12345678 rotated right by 8 gives
        // 0x78123456, with the left shift using -8 & 31 = 24. The trailing & intConstants[2] then
        // clears every bit not set in that mask.
        intConst054 = (intConstants[0] >>> intConstants[1] | intConstants[0] << -intConstants[1]) & intConstants[2];
        // There is no trailing mask here, so the rotated value keeps all 32 bits and may be
        // negative.
        intConst158 = intConstants[3] >>> intConstants[4] | intConstants[3] << -intConstants[4];
        // Each field set from the same literal gets the same reversed value. They are assigned one
        // by one, so editing one assignment leaves the others unchanged.
        longConst076 = Long.reverse(5628319179438480640L);
        // Long.reverse moves bit i to bit 63 - i. 144115188075855872L is 2^57, so its reverse is
        // 2^6 = 64. Every field set from this literal starts as 64.
        longConst016 = Long.reverse(144115188075855872L);
        intConst067 = intConstants[5] >>> intConstants[6] | intConstants[5] << -intConstants[6];
        longConst034 = Long.reverse(5628319179438480640L);
        longConst212 = Long.reverse(144115188075855872L);
        // Integer.MIN_VALUE has only bit 31 set, and reversing moves it to bit 0, so this gives 1.
        // intConst120 and intConst055 are set the same way and also start as 1.
        accountOffset = Integer.reverse(Integer.MIN_VALUE);
        // Shift binds looser than +, so the left shift count is (intConstants[7] ^
        // intConstants[2]) + intConstants[8], taken modulo 32. The result is a rotation only when
        // that count equals -intConstants[7] modulo 32, which depends on the loaded table.
        intConst039 = Integer.MIN_VALUE >>> intConstants[7] | Integer.MIN_VALUE
                << (intConstants[7] ^ intConstants[2]) + intConstants[8];
        longConst062 = Long.reverse(5484203991362624768L);
        intConst184 = Integer.reverse(intConstants[9]);
        longConst013 = Long.reverse(5628319179438480640L);
        longConst189 = Long.reverse(144115188075855872L);
        intConst112 = Integer.reverse(intConstants[10]);
        intConst160 = Integer.reverse(intConstants[2]);
        longConst169 = Long.reverse(5484203991362624768L);
        intConst002 = (intConstants[11] >>> intConstants[12] | intConstants[11] << -intConstants[12]) & intConstants[2];
        longConst061 = Long.reverse(5628319179438480640L);
        longConst070 = Long.reverse(144115188075855872L);
        intConst030 = Integer.reverse(intConstants[13]);
        intConst105 = Integer.reverse(intConstants[2]);
        longConst047 = Long.reverse(5484203991362624768L);
        intConst147 = (intConstants[14] >>> intConstants[15] | intConstants[14] << -intConstants[15]) & intConstants[2];
        longConst048 = Long.reverse(5628319179438480640L);
        longConst157 = Long.reverse(144115188075855872L);
        intConst196 = Integer.reverse(intConstants[16]);
        longConst027 = Long.reverse(5484203991362624768L);
        intConst052 = Integer.reverse(intConstants[3]);
        // The result is unmasked, so its sign depends on which bit the shift leaves in position
        // 31.
        intConst042 = intConstants[17] >>> intConstants[18] | intConstants[17] << -intConstants[18];
        longConst113 = Long.reverse(5484203991362624768L);
        intConst104 = (intConstants[19] >>> intConstants[20] | intConstants[19]
                << (intConstants[20] ^ intConstants[2]) + intConstants[8]) & intConstants[2];
        longConst188 = Long.reverse(5484203991362624768L);
        intConst191 = Integer.reverse(intConstants[21]);
        intConst098 = (intConstants[2] >>> intConstants[22] | intConstants[2]
                << (intConstants[22] ^ intConstants[2]) + intConstants[8]) & intConstants[2];
        longConst038 = Long.reverse(5484203991362624768L);
        intConst164 = intConstants[23] >>> intConstants[24] | intConstants[23]
                << (intConstants[24] ^ intConstants[2]) + intConstants[8];
        longConst167 = Long.reverse(5484203991362624768L);
        intConst207 = (intConstants[25] >>> intConstants[26] | intConstants[25] << -intConstants[26]) & intConstants[2];
        longConst192 = Long.reverse(5484203991362624768L);
        intConst004 = intConstants[27] >>> intConstants[28] | intConstants[27] << -intConstants[28];
        // intConstants[2] serves both as the value shifted and as the mask elsewhere, so changing
        // that one entry changes many derived fields at once.
        intConst132 = intConstants[2] >>> intConstants[29] | intConstants[2] << -intConstants[29];
        longConst012 = Long.reverse(5484203991362624768L);
        registeredKeyLow = intConstants[30] >>> intConstants[31] | intConstants[30] << -intConstants[31];
        longConst181 = Long.reverse(5628319179438480640L);
        longConst068 = Long.reverse(144115188075855872L);
        intConst009 = Integer.reverse(intConstants[32]);
        longConst171 = Long.reverse(5628319179438480640L);
        longConst186 = Long.reverse(144115188075855872L);
        intConst202 = intConstants[33] >>> intConstants[34] | intConstants[33] << -intConstants[34];
        longConst165 = Long.reverse(5628319179438480640L);
        longConst150 = Long.reverse(144115188075855872L);
        intConst163 = Integer.reverse(intConstants[35]);
        longConst108 = Long.reverse(5628319179438480640L);
        longConst142 = Long.reverse(144115188075855872L);
        intConst168 = Integer.reverse(intConstants[36]);
        intConst050 = Integer.reverse(intConstants[2]);
        longConst060 = Long.reverse(5484203991362624768L);
        intConst182 = Integer.reverse(intConstants[37]);
        longConst071 = Long.reverse(5628319179438480640L);
        longConst025 = Long.reverse(144115188075855872L);
        intConst144 = intConstants[38] >>> intConstants[39] | intConstants[38]
                << (intConstants[39] ^ intConstants[2]) + intConstants[8];
        longConst035 = Long.reverse(5628319179438480640L);
        longConst119 = Long.reverse(144115188075855872L);
        intConst210 = Integer.reverse(intConstants[40]);
        intConst183 = intConstants[2] >>> intConstants[41] | intConstants[2]
                << (intConstants[41] ^ intConstants[2]) + intConstants[8];
        longConst053 = Long.reverse(5484203991362624768L);
        intConst162 = intConstants[42] >>> intConstants[43] | intConstants[42]
                << (intConstants[43] ^ intConstants[2]) + intConstants[8];
        longConst031 = Long.reverse(5628319179438480640L);
        longConst124 = Long.reverse(144115188075855872L);
        intConst075 = intConstants[3] >>> intConstants[44] | intConstants[3] << -intConstants[44];
        intConst003 = Integer.reverse(intConstants[45]);
        intConst193 = intConstants[2] >>> intConstants[46] | intConstants[2]
                << (intConstants[46] ^ intConstants[2]) + intConstants[8];
        longConst040 = Long.reverse(5484203991362624768L);
        intConst096 = intConstants[47] >>> intConstants[48] | intConstants[47] << -intConstants[48];
        intConst114 = (intConstants[2] >>> intConstants[49] | intConstants[2]
                << (intConstants[49] ^ intConstants[2]) + intConstants[8]) & intConstants[2];
        longConst199 = Long.reverse(5484203991362624768L);
        intConst170 = intConstants[21] >>> intConstants[50] | intConstants[21]
                << (intConstants[50] ^ intConstants[2]) + intConstants[8];
        longConst057 = Long.reverse(5628319179438480640L);
        longConst092 = Long.reverse(144115188075855872L);
        intConst007 = intConstants[51] >>> intConstants[52] | intConstants[51]
                << (intConstants[52] ^ intConstants[2]) + intConstants[8];
        intConst179 = Integer.reverse(intConstants[3]);
        intConst177 = Integer.reverse(intConstants[53]);
        longConst137 = Long.reverse(5628319179438480640L);
        longConst121 = Long.reverse(144115188075855872L);
        intConst051 = (intConstants[54] >>> intConstants[55] | intConstants[54]
                << (intConstants[55] ^ intConstants[2]) + intConstants[8]) & intConstants[2];
        longConst195 = Long.reverse(5628319179438480640L);
        longConst205 = Long.reverse(144115188075855872L);
        intConst100 = (intConstants[56] >>> intConstants[57] | intConstants[56]
                << (intConstants[57] ^ intConstants[2]) + intConstants[8]) & intConstants[2];
        longConst083 = Long.reverse(5628319179438480640L);
        longConst135 = Long.reverse(144115188075855872L);
        intConst208 = intConstants[58] >>> intConstants[59] | intConstants[58]
                << (intConstants[59] ^ intConstants[2]) + intConstants[8];
        longConst066 = Long.reverse(5628319179438480640L);
        longConst021 = Long.reverse(144115188075855872L);
        intConst176 = (intConstants[0] >>> intConstants[60] | intConstants[0]
                << (intConstants[60] ^ intConstants[2]) + intConstants[8]) & intConstants[2];
        intConst032 = (intConstants[3] >>> intConstants[61] | intConstants[3] << -intConstants[61]) & intConstants[2];
        intConst020 = intConstants[26] >>> intConstants[62] | intConstants[26] << -intConstants[62];
        siteKey43 = Long.reverse(5484203991362624768L);
        intConst008 = Integer.reverse(intConstants[63]);
        longConst095 = Long.reverse(5628319179438480640L);
        longConst194 = Long.reverse(144115188075855872L);
        intConst109 = (intConstants[64] >>> intConstants[65] | intConstants[64]
                << (intConstants[65] ^ intConstants[2]) + intConstants[8]) & intConstants[2];
        longConst211 = Long.reverse(5484203991362624768L);
        intConst143 = intConstants[66] >>> intConstants[67] | intConstants[66] << -intConstants[67];
        longConst077 = Long.reverse(5628319179438480640L);
        longConst126 = Long.reverse(144115188075855872L);
        intConst200 = (intConstants[68] >>> intConstants[69] | intConstants[68] << -intConstants[69]) & intConstants[2];
        intConst117 = Integer.reverse(intConstants[2]);
        longConst153 = Long.reverse(5484203991362624768L);
        intConst097 = intConstants[49] >>> intConstants[70] | intConstants[49]
                << (intConstants[70] ^ intConstants[2]) + intConstants[8];
        longConst110 = Long.reverse(5628319179438480640L);
        longConst116 = Long.reverse(144115188075855872L);
        intConst086 = (intConstants[71] >>> intConstants[72] | intConstants[71] << -intConstants[72]) & intConstants[2];
        longConst174 = Long.reverse(5484203991362624768L);
        intConst146 = intConstants[73] >>> intConstants[74] | intConstants[73]
                << (intConstants[74] ^ intConstants[2]) + intConstants[8];
        longConst058 = Long.reverse(5484203991362624768L);
        intConst064 = Integer.reverse(intConstants[75]);
        longConst033 = Long.reverse(5628319179438480640L);
        longConst087 = Long.reverse(144115188075855872L);
        intConst149 = intConstants[76] >>> intConstants[77] | intConstants[76] << -intConstants[77];
        intConst138 = Integer.reverse(intConstants[2]);
        longConst123 = Long.reverse(5484203991362624768L);
        intConst120 = Integer.reverse(Integer.MIN_VALUE);
        intConst082 = Integer.reverse(intConstants[3]);
        intConst043 = intConstants[78] >>> intConstants[79] | intConstants[78]
                << (intConstants[79] ^ intConstants[2]) + intConstants[8];
        longConst006 = Long.reverse(5628319179438480640L);
        languageSeedLow = Long.reverse(144115188075855872L);
        intConst148 = intConstants[80] >>> intConstants[81] | intConstants[80] << -intConstants[81];
        languageMaskHigh = Long.reverse(5628319179438480640L);
        longConst203 = Long.reverse(144115188075855872L);
        // This reuses intConstants[61] as its shift count, the same one used for intConst032, so
        // changing that entry affects both fields.
        intConst206 = intConstants[82] >>> intConstants[61] | intConstants[82] << -intConstants[61];
        longConst201 = Long.reverse(5484203991362624768L);
        intConst065 = intConstants[83] >>> intConstants[84] | intConstants[83] << -intConstants[84];
        locationKeyLow = Long.reverse(5628319179438480640L);
        locationKeyHigh = Long.reverse(144115188075855872L);
        intConst111 = intConstants[85] >>> intConstants[86] | intConstants[85] << -intConstants[86];
        longConst044 = Long.reverse(5484203991362624768L);
        intConst127 = Integer.reverse(intConstants[87]);
        longConst198 = Long.reverse(5628319179438480640L);
        longConst049 = Long.reverse(144115188075855872L);
        intConst103 = Integer.reverse(intConstants[88]);
        longConst173 = Long.reverse(5628319179438480640L);
        longConst139 = Long.reverse(144115188075855872L);
        intConst145 = intConstants[89] >>> intConstants[90] | intConstants[89]
                << (intConstants[90] ^ intConstants[2]) + intConstants[8];
        intConst026 = Integer.reverse(intConstants[2]);
        longConst151 = Long.reverse(5484203991362624768L);
        intConst152 = intConstants[91] >>> intConstants[92] | intConstants[91] << -intConstants[92];
        longConst106 = Long.reverse(5628319179438480640L);
        longConst134 = Long.reverse(144115188075855872L);
        intConst187 = Integer.reverse(intConstants[3]);
        intConst029 = intConstants[93] >>> intConstants[18] | intConstants[93]
                << (intConstants[18] ^ intConstants[2]) + intConstants[8];
        longConst131 = Long.reverse(5628319179438480640L);
        longConst014 = Long.reverse(144115188075855872L);
        intConst019 = (intConstants[94] >>> intConstants[95] | intConstants[94]
                << (intConstants[95] ^ intConstants[2]) + intConstants[8]) & intConstants[2];
        longConst079 = Long.reverse(5628319179438480640L);
        longConst081 = Long.reverse(144115188075855872L);
        intConst017 = Integer.reverse(intConstants[3]);
        intConst037 = Integer.reverse(intConstants[96]);
        intConst172 = (intConstants[2] >>> intConstants[97] | intConstants[2]
                << (intConstants[97] ^ intConstants[2]) + intConstants[8]) & intConstants[2];
        longConst001 = Long.reverse(5484203991362624768L);
        intConst161 = Integer.reverse(intConstants[98]);
        longConst125 = Long.reverse(5628319179438480640L);
        longConst101 = Long.reverse(144115188075855872L);
        intConst190 = (intConstants[99] >>> intConstants[100] | intConstants[99]
                << (intConstants[100] ^ intConstants[2]) + intConstants[8]) & intConstants[2];
        longConst140 = Long.reverse(5628319179438480640L);
        longConst005 = Long.reverse(144115188075855872L);
        intConst159 = intConstants[101] >>> intConstants[102] | intConstants[101] << -intConstants[102];
        longConst209 = Long.reverse(5628319179438480640L);
        longConst166 = Long.reverse(144115188075855872L);
        intConst084 = (intConstants[103] >>> intConstants[104] | intConstants[103]
                << (intConstants[104] ^ intConstants[2]) + intConstants[8]) & intConstants[2];
        longConst073 = Long.reverse(5628319179438480640L);
        longConst018 = Long.reverse(144115188075855872L);
        intConst094 = Integer.reverse(intConstants[105]);
        longConst175 = Long.reverse(5628319179438480640L);
        longConst093 = Long.reverse(144115188075855872L);
        intConst136 = Integer.reverse(intConstants[106]);
        longConst011 = Long.reverse(5628319179438480640L);
        longConst107 = Long.reverse(144115188075855872L);
        intConst074 = intConstants[107] >>> intConstants[108] | intConstants[107] << -intConstants[108];
        intConst133 = Integer.reverse(intConstants[2]);
        longConst130 = Long.reverse(5484203991362624768L);
        intConst089 = Integer.reverse(intConstants[109]);
        longConst141 = Long.reverse(5628319179438480640L);
        longConst204 = Long.reverse(144115188075855872L);
        intConst154 = Integer.reverse(intConstants[110]);
        intConst180 = intConstants[2] >>> intConstants[111] | intConstants[2] << -intConstants[111];
        longConst099 = Long.reverse(5484203991362624768L);
        // asyncRequestFlag uses the same shift count, intConstants[1], as intConst054 but on
        // intConstants[3], and keeps all 32 bits.
        asyncRequestFlag = intConstants[3] >>> intConstants[1] | intConstants[3]
                << (intConstants[1] ^ intConstants[2]) + intConstants[8];
        intConst055 = Integer.reverse(Integer.MIN_VALUE);
        intConst128 = Integer.reverse(intConstants[112]);
        intConst036 = (intConstants[2] >>> intConstants[113] | intConstants[2] << -intConstants[113]) & intConstants[2];
        longConst115 = Long.reverse(5484203991362624768L);
        intConst156 = Integer.reverse(intConstants[114]);
        intConst080 = intConstants[3] >>> intConstants[115] | intConstants[3] << -intConstants[115];
        intConst046 = Integer.reverse(intConstants[116]);
        intConst028 = (intConstants[2] >>> intConstants[117] | intConstants[2]
                << (intConstants[117] ^ intConstants[2]) + intConstants[8]) & intConstants[2];
        longConst197 = Long.reverse(5484203991362624768L);
        // intConstants[49] is read here as a shift count, but elsewhere as a value to shift. Its
        // range must suit both uses.
        intConst185 = intConstants[118] >>> intConstants[49] | intConstants[118]
                << (intConstants[49] ^ intConstants[2]) + intConstants[8];
        channelKeyInt = intConstants[119] >>> intConstants[120] | intConstants[119] << -intConstants[120];
        // channelKeyLong, siteKey43 and every field set from Long.reverse(5484203991362624768L)
        // start with equal values.
        channelKeyLong = Long.reverse(5484203991362624768L);
        connectKeyInt = Integer.reverse(intConstants[121]);
        // connectKeyLow, locationKeyLow and languageMaskHigh start with the same value as every
        // other field set from Long.reverse(5628319179438480640L).
        connectKeyLow = Long.reverse(5628319179438480640L);
        // connectKeyHigh, locationKeyHigh, languageSeedLow and every field set from
        // Long.reverse(144115188075855872L) start as 64.
        connectKeyHigh = Long.reverse(144115188075855872L);
        intConst122 = Integer.reverse(intConstants[122]);
        longConst102 = Long.reverse(5628319179438480640L);
        longConst118 = Long.reverse(144115188075855872L);
        intConst010 = Integer.reverse(intConstants[123]);
        longConst072 = Long.reverse(5484203991362624768L);
        // intConst022 gives the length of stringArray069, so it must be set before that array is
        // created. The mask keeps it non-negative only when intConstants[2] has bit 31 clear. A
        // negative length throws NegativeArraySizeException during class initialization.
        intConst022 = (intConstants[124] >>> intConstants[125] | intConstants[124]
                << (intConstants[125] ^ intConstants[2]) + intConstants[8]) & intConstants[2];
        // intConst045 gives the length of decodedStrings and has no mask. If the shifted value has
        // bit 31 set, the length is negative and class initialization fails.
        intConst045 = intConstants[126] >>> intConstants[127] | intConstants[126]
                << (intConstants[127] ^ intConstants[2]) + intConstants[8];
        // Both arrays are created after their lengths are computed and before initStrings runs.
        // Creating either one before the assignments of intConst022 or intConst045 would give it
        // length 0.
        stringArray069 = new String[intConst022];
        decodedStrings = new String[intConst045];
        // This runs last, after both string arrays exist. Until this block finishes,
        // decodedStrings and stringArray069 are null, or hold whatever initStrings has not yet
        // written.
        initStrings();
    }
}
