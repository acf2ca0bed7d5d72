package com.prisarel.login;

/**
 * Holds two tables of strings kept at equal length and a large set of int and long values, all set
 * once when the class is initialized. It also holds two final instance references, coreComponent
 * and auxiliaryComponent.
 */
public class CallSiteStrings {
    private static int intConst39;
    private static int intConst201;
    private static int intConst204;
    private static long longConst141;
    private static int intConst84;
    private static int intConst218;
    private static int intConst225;
    private static long longConst120;
    private static int intConst265;
    private static long longConst51;
    private static long longConst158;
    private static long longConst74;
    private static int intConst142;
    private static long longConst171;
    private static long longConst197;
    private static long longConst227;
    private static int intConst82;
    private static int intConst5;
    private static int intConst34;
    private static long longConst170;
    private static int intConst246;
    private static long longConst113;
    private static int intConst56;
    private static int intConst155;
    private static int intConst256;
    private static long longConst262;
    private static int intConst172;
    private static int intConst174;
    private static long longConst232;
    private static int intConst222;
    private static int intConst49;
    /**
     * Set once in the static block from a reversed constant and used as the length of stringTable.
     */
    private static int stringTableSize;
    private static long longConst173;
    /**
     * With a zero operand, the masked shift distances of 253 & 31 = 29 and -253 & 31 = 3 do not
     * matter, so the result is 0.
     */
    private static int intConst0 = 0 >>> 253 | 0 << -253;
    private static long longConst221;
    private static long longConst147;
    private static long longConst30;
    private static int intConst86;
    private static int intConst118;
    private static long longConst202;
    private static long longConst259;
    private static int intConst28;
    private static int intConst103;
    private static long longConst233;
    private static int intConst127;
    private static int intConst15;
    private static int intConst133;
    private static int intConst71;
    private static int intConst122;
    private static int intConst257;
    private static long longConst267;
    private static int intConst138;
    private static long longConst36;
    private static long longConst13;
    private static int intConst27;
    private static long longConst25;
    private static long longConst162;
    private static int intConst7;
    private static int intConst215;
    private static long longConst47;
    private static int intConst239;
    private static int intConst96;
    private static int intConst116;
    private static int intConst32;
    private static long longConst143;
    private static int intConst33;
    private static long longConst3;
    private static int intConst253;
    private static int intConst260;
    private static long longConst229;
    private static int intConst195;
    private static long longConst211;
    private static long longConst70;
    private static long longConst209;
    private static long longConst255;
    private static int intConst18;
    private static int intConst43;
    private static int intConst107;
    private static int intConst69;
    private static int intConst119;
    private static long longConst68;
    private static int intConst245;
    private static long longConst159;
    private static int intConst14;
    private static long longConst44;
    private static int intConst66;
    private static int intConst89;
    private static int intConst217;
    private static long longConst101;
    private static int intConst136;
    private static int intConst24;
    private static int intConst231;
    private static long longConst263;
    private static long longConst137;
    private static long longConst57;
    private static long longConst237;
    private static long longConst214;
    private static long longConst230;
    private static long longConst65;
    private static long longConst42;
    private static int intConst77;
    private static long longConst83;
    private static long longConst193;
    private static int intConst188;
    private static int intConst248;
    private static int intConst106;
    private static long longConst50;
    private static long longConst180;
    /**
     * Has the same length as stringTable and is filled by index, one slot per entry.
     */
    private static String[] stringCache;
    private static int intConst192;
    private static int intConst4;
    private static int intConst93;
    private static int intConst35;
    private static long longConst131;
    private static int intConst140;
    private static long longConst85;
    private static int intConst87;
    private static int intConst160;
    private static int intConst37;
    private static long longConst226;
    private static int intConst111;
    private static long longConst153;
    private static long longConst144;
    private static long longConst243;
    private static int intConst21;
    private static int intConst258;
    private static long longConst75;
    private static long longConst59;
    private static long longConst216;
    private static int intConst148;
    private static int intConst108;
    private static long longConst139;
    private static int intConst81;
    private static long longConst132;
    private static long longConst250;
    private static long longConst129;
    private static int intConst240;
    private static long longConst200;
    private static long longConst95;
    private static long longConst190;
    private static int intConst166;
    private static long longConst241;
    private static int intConst145;
    private static int intConst169;
    private static int intConst181;
    private static int intConst46;
    /**
     * This field has its initializer on its declaration, as does intConst0 just above it. Java
     * runs field initializers and static blocks in textual order, so both are already set before
     * the static block starts.
     */
    private static long longConst1 = Long.reverse(3643643725264884799L);
    private static long longConst223;
    private static long longConst6;
    private static long longConst176;
    private static int intConst125;
    private static long longConst150;
    private static int intConst97;
    private static long longConst72;
    private static int intConst251;
    private static long longConst203;
    private static int intConst187;
    private static long longConst264;
    private static int intConst210;
    private static long longConst235;
    private static long longConst45;
    private static int intConst220;
    private static int intConst115;
    private static long longConst12;
    private static int intConst196;
    private static long longConst104;
    private static int intConst157;
    private static long longConst88;
    private static long longConst168;
    private static int intConst8;
    private static int intConst55;
    private static long longConst212;
    private static long longConst252;
    private static long longConst182;
    private static long longConst53;
    private static long longConst112;
    private static long longConst62;
    private static long longConst244;
    private static long longConst128;
    private static int intConst205;
    private static int intConst11;
    private static long longConst54;
    private static long longConst117;
    private static long longConst100;
    private static long longConst123;
    private static long longConst206;
    private static int intConst261;
    private static long longConst186;
    private static long longConst224;
    private static int intConst242;
    private static long longConst126;
    private static int intConst73;
    private static long longConst152;
    private static long longConst149;
    private static int intConst10;
    /**
     * Final, so it is assigned exactly once for each instance and never changes afterward.
     */
    private final CoreComponent coreComponent;
    private static long longConst91;
    private static long longConst164;
    private static long longConst266;
    private static long longConst94;
    private static long longConst40;
    private static int intConst161;
    private static int intConst236;
    private static long longConst78;
    private static long longConst26;
    private static long longConst63;
    private static int intConst184;
    private static long longConst16;
    private static long longConst268;
    private static int intConst130;
    private static int intConst185;
    private static int intConst198;
    private static long longConst67;
    private static int intConst154;
    private static long longConst9;
    private static int intConst41;
    private static long longConst23;
    private static long longConst219;
    private static int intConst124;
    private static long longConst156;
    private static int intConst102;
    private static long longConst2;
    private static long longConst165;
    private static long longConst105;
    private static long longConst98;
    private static int intConst177;
    private static int intConst61;
    private static long longConst208;
    private static int intConst207;
    private static int intConst191;
    private static int intConst194;
    private static int intConst58;
    private static int intConst114;
    private static long longConst109;
    private static int intConst52;
    private static long longConst247;
    /**
     * Final like coreComponent and assigned once for each instance.
     */
    private final AuxiliaryComponent auxiliaryComponent;
    private static int intConst254;
    private static long longConst80;
    private static long longConst90;
    private static int intConst234;
    private static long longConst20;
    private static int intConst31;
    private static int intConst178;
    private static int intConst64;
    private static int intConst110;
    /**
     * Always equal to stringTableSize, since both are assigned from the same expression.
     */
    private static int stringCacheSize;
    private static long longConst60;
    private static int intConst29;
    private static int intConst228;
    private static int intConst17;
    private static int intConst151;
    private static int intConst79;
    private static long longConst238;
    private static int intConst92;
    private static int intConst167;
    private static long longConst134;
    private static long longConst183;
    /**
     * Allocated in the static block with stringTableSize slots, before initStrings runs.
     */
    private static String[] stringTable;
    private static int intConst179;
    private static long longConst48;
    private static int intConst121;
    private static long longConst189;
    private static long longConst135;
    private static int intConst213;
    private static long longConst175;
    private static int intConst163;
    private static int intConst249;
    private static int intConst22;
    private static int intConst199;
    private static int intConst76;
    private static int intConst38;
    private static long longConst146;
    private static long longConst19;
    private static int intConst99;

    // Initializes the obfuscated numeric constants and the string tables.
    static {
        // Long.reverse reverses all 64 bits and is its own inverse, so reversing the stored result
        // restores the literal written here. Only three distinct reversed literals fill most long
        // fields in this block, so many of these fields hold the same value.
        longConst3 = Long.reverse(-6485183463413514240L);
        // Integer.reverse leaves 0 and -1 unchanged, because all their bits are equal. Those lines
        // therefore produce the same value as their literal.
        intConst4 = Integer.reverse(0);
        intConst5 = Integer.reverse(Integer.MIN_VALUE);
        longConst6 = Long.reverse(-7741456132727729089L);
        // A zero rotated by 14 stays 0, and the & ~0 leaves it unchanged.
        intConst7 = (0 >>> 14 | 0 << -14) & ~0;
        intConst8 = Integer.reverse(1073741824);
        longConst9 = Long.reverse(-7741456132727729089L);
        intConst10 = Integer.reverse(0);
        intConst11 = Integer.reverse(-1073741824);
        longConst12 = Long.reverse(3643643725264884799L);
        longConst13 = Long.reverse(-6485183463413514240L);
        intConst14 = Integer.reverse(Integer.MIN_VALUE);
        intConst15 = Integer.reverse(536870912);
        longConst16 = Long.reverse(-7741456132727729089L);
        intConst17 = Integer.reverse(Integer.MIN_VALUE);
        intConst18 = Integer.reverse(-1610612736);
        longConst19 = Long.reverse(3643643725264884799L);
        longConst20 = Long.reverse(-6485183463413514240L);
        // A shift of 0 leaves the operand as it is, so this line yields its operand, 0.
        intConst21 = (0 >>> 0 | 0 << -0) & ~0;
        intConst22 = Integer.reverse(1610612736);
        longConst23 = Long.reverse(-7741456132727729089L);
        intConst24 = Integer.reverse(-536870912);
        longConst25 = Long.reverse(3643643725264884799L);
        longConst26 = Long.reverse(-6485183463413514240L);
        intConst27 = Integer.reverse(0);
        // In Java an int shift uses only the low five bits of its distance, so 203 acts as 203 &
        // 31 = 11. Written as x >>> 203 | x << ~203 + 1, this rotates x right by 11 bits. Each
        // such line is a rotate whose real distance is its written count modulo 32.
        intConst28 = 2048 >>> 203 | 2048 << ~203 + 1;
        intConst29 = Integer.reverse(268435456);
        longConst30 = Long.reverse(-7741456132727729089L);
        // The ~n + 1 form equals -n in two's complement, so this line and the x << -n lines below
        // are the same rotate. Rotating 0 by any distance gives 0, which applies to every line
        // here whose operand is 0.
        intConst31 = 0 >>> 147 | 0 << ~147 + 1;
        intConst32 = Integer.reverse(0);
        intConst33 = 0 >>> 49 | 0 << ~49 + 1;
        // A trailing & ~0 changes nothing, because ~0 has all 32 bits set. It can be dropped or
        // added without changing the result.
        intConst34 = (-2147483644 >>> 63 | -2147483644 << ~63 + 1) & ~0;
        intConst35 = Integer.reverse(-1);
        longConst36 = Long.reverse(-7741456132727729089L);
        intConst37 = Integer.reverse(0);
        intConst38 = Integer.reverse(1342177280);
        intConst39 = (-1 >>> 195 | -1 << ~195 + 1) & ~0;
        longConst40 = Long.reverse(-7741456132727729089L);
        intConst41 = Integer.reverse(-805306368);
        longConst42 = Long.reverse(-7741456132727729089L);
        intConst43 = Integer.reverse(805306368);
        longConst44 = Long.reverse(3643643725264884799L);
        longConst45 = Long.reverse(-6485183463413514240L);
        intConst46 = Integer.reverse(-1342177280);
        longConst47 = Long.reverse(3643643725264884799L);
        longConst48 = Long.reverse(-6485183463413514240L);
        intConst49 = (58720256 >>> 150 | 58720256 << -150) & ~0;
        longConst50 = Long.reverse(3643643725264884799L);
        longConst51 = Long.reverse(-6485183463413514240L);
        intConst52 = Integer.reverse(-268435456);
        longConst53 = Long.reverse(3643643725264884799L);
        longConst54 = Long.reverse(-6485183463413514240L);
        intConst55 = (131072 >>> 13 | 131072 << ~13 + 1) & ~0;
        intConst56 = -1 >>> 93 | -1 << ~93 + 1;
        longConst57 = Long.reverse(-7741456132727729089L);
        intConst58 = Integer.reverse(-2013265920);
        longConst59 = Long.reverse(3643643725264884799L);
        longConst60 = Long.reverse(-6485183463413514240L);
        intConst61 = 1152 >>> 166 | 1152 << ~166 + 1;
        longConst62 = Long.reverse(3643643725264884799L);
        longConst63 = Long.reverse(-6485183463413514240L);
        intConst64 = (19922944 >>> 244 | 19922944 << -244) & ~0;
        longConst65 = Long.reverse(-7741456132727729089L);
        intConst66 = Integer.reverse(671088640);
        longConst67 = Long.reverse(3643643725264884799L);
        longConst68 = Long.reverse(-6485183463413514240L);
        intConst69 = Integer.reverse(-1476395008);
        longConst70 = Long.reverse(-7741456132727729089L);
        intConst71 = Integer.reverse(1744830464);
        longConst72 = Long.reverse(-7741456132727729089L);
        intConst73 = Integer.reverse(-402653184);
        longConst74 = Long.reverse(3643643725264884799L);
        longConst75 = Long.reverse(-6485183463413514240L);
        intConst76 = 768 >>> 37 | 768 << ~37 + 1;
        intConst77 = Integer.reverse(-1);
        longConst78 = Long.reverse(-7741456132727729089L);
        intConst79 = Integer.reverse(-1744830464);
        longConst80 = Long.reverse(-7741456132727729089L);
        intConst81 = 0 >>> 126 | 0 << ~126 + 1;
        intConst82 = 1664 >>> 70 | 1664 << -70;
        longConst83 = Long.reverse(-7741456132727729089L);
        intConst84 = (110592 >>> 12 | 110592 << ~12 + 1) & ~0;
        longConst85 = Long.reverse(-7741456132727729089L);
        intConst86 = 896 >>> 197 | 896 << -197;
        intConst87 = Integer.reverse(-1);
        longConst88 = Long.reverse(-7741456132727729089L);
        intConst89 = (7424 >>> 104 | 7424 << -104) & ~0;
        longConst90 = Long.reverse(3643643725264884799L);
        longConst91 = Long.reverse(-6485183463413514240L);
        intConst92 = Integer.reverse(0);
        intConst93 = Integer.reverse(2013265920);
        longConst94 = Long.reverse(3643643725264884799L);
        longConst95 = Long.reverse(-6485183463413514240L);
        intConst96 = -268435455 >>> 60 | -268435455 << ~60 + 1;
        intConst97 = Integer.reverse(-1);
        longConst98 = Long.reverse(-7741456132727729089L);
        intConst99 = (4194304 >>> 145 | 4194304 << -145) & ~0;
        longConst100 = Long.reverse(3643643725264884799L);
        longConst101 = Long.reverse(-6485183463413514240L);
        intConst102 = (0 >>> 144 | 0 << -144) & ~0;
        intConst103 = 268435458 >>> 60 | 268435458 << -60;
        longConst104 = Long.reverse(3643643725264884799L);
        longConst105 = Long.reverse(-6485183463413514240L);
        intConst106 = 0 >>> 245 | 0 << -245;
        intConst107 = Integer.reverse(1140850688);
        intConst108 = Integer.reverse(-1);
        longConst109 = Long.reverse(-7741456132727729089L);
        intConst110 = 0 >>> 155 | 0 << ~155 + 1;
        intConst111 = (573440 >>> 142 | 573440 << -142) & ~0;
        longConst112 = Long.reverse(3643643725264884799L);
        longConst113 = Long.reverse(-6485183463413514240L);
        intConst114 = 0 >>> 79 | 0 << -79;
        intConst115 = 72 >>> 129 | 72 << -129;
        intConst116 = (-1 >>> 45 | -1 << -45) & ~0;
        longConst117 = Long.reverse(-7741456132727729089L);
        intConst118 = Integer.reverse(0);
        intConst119 = (1184 >>> 5 | 1184 << -5) & ~0;
        longConst120 = Long.reverse(-7741456132727729089L);
        intConst121 = (2432 >>> 6 | 2432 << ~6 + 1) & ~0;
        intConst122 = (-1 >>> 230 | -1 << ~230 + 1) & ~0;
        longConst123 = Long.reverse(-7741456132727729089L);
        intConst124 = Integer.reverse(0);
        intConst125 = Integer.reverse(-469762048);
        longConst126 = Long.reverse(-7741456132727729089L);
        intConst127 = Integer.reverse(335544320);
        longConst128 = Long.reverse(3643643725264884799L);
        longConst129 = Long.reverse(-6485183463413514240L);
        intConst130 = 536870917 >>> 189 | 536870917 << -189;
        longConst131 = Long.reverse(3643643725264884799L);
        longConst132 = Long.reverse(-6485183463413514240L);
        intConst133 = Integer.reverse(1409286144);
        longConst134 = Long.reverse(3643643725264884799L);
        longConst135 = Long.reverse(-6485183463413514240L);
        intConst136 = (704512 >>> 238 | 704512 << ~238 + 1) & ~0;
        longConst137 = Long.reverse(-7741456132727729089L);
        intConst138 = (11 >>> 30 | 11 << -30) & ~0;
        longConst139 = Long.reverse(-7741456132727729089L);
        intConst140 = (46080 >>> 234 | 46080 << ~234 + 1) & ~0;
        longConst141 = Long.reverse(-7741456132727729089L);
        intConst142 = (1543503872 >>> 217 | 1543503872 << -217) & ~0;
        longConst143 = Long.reverse(3643643725264884799L);
        longConst144 = Long.reverse(-6485183463413514240L);
        intConst145 = (2013265921 >>> 27 | 2013265921 << -27) & ~0;
        longConst146 = Long.reverse(3643643725264884799L);
        longConst147 = Long.reverse(-6485183463413514240L);
        intConst148 = 6 >>> 93 | 6 << -93;
        longConst149 = Long.reverse(3643643725264884799L);
        longConst150 = Long.reverse(-6485183463413514240L);
        intConst151 = 784 >>> 228 | 784 << ~228 + 1;
        longConst152 = Long.reverse(3643643725264884799L);
        longConst153 = Long.reverse(-6485183463413514240L);
        intConst154 = Integer.reverse(1275068416);
        intConst155 = Integer.reverse(-1);
        longConst156 = Long.reverse(-7741456132727729089L);
        intConst157 = Integer.reverse(-872415232);
        longConst158 = Long.reverse(3643643725264884799L);
        longConst159 = Long.reverse(-6485183463413514240L);
        intConst160 = (104 >>> 33 | 104 << -33) & ~0;
        intConst161 = (-1 >>> 139 | -1 << ~139 + 1) & ~0;
        longConst162 = Long.reverse(-7741456132727729089L);
        intConst163 = Integer.reverse(-1409286144);
        longConst164 = Long.reverse(3643643725264884799L);
        longConst165 = Long.reverse(-6485183463413514240L);
        intConst166 = 0 >>> 139 | 0 << -139;
        intConst167 = Integer.reverse(1811939328);
        longConst168 = Long.reverse(-7741456132727729089L);
        intConst169 = 901120 >>> 110 | 901120 << ~110 + 1;
        longConst170 = Long.reverse(3643643725264884799L);
        longConst171 = Long.reverse(-6485183463413514240L);
        intConst172 = (57344 >>> 234 | 57344 << ~234 + 1) & ~0;
        longConst173 = Long.reverse(-7741456132727729089L);
        intConst174 = 29884416 >>> 147 | 29884416 << -147;
        longConst175 = Long.reverse(3643643725264884799L);
        longConst176 = Long.reverse(-6485183463413514240L);
        intConst177 = Integer.reverse(0);
        intConst178 = (464 >>> 3 | 464 << ~3 + 1) & ~0;
        intConst179 = Integer.reverse(-1);
        longConst180 = Long.reverse(-7741456132727729089L);
        intConst181 = 118 >>> 193 | 118 << ~193 + 1;
        longConst182 = Long.reverse(3643643725264884799L);
        longConst183 = Long.reverse(-6485183463413514240L);
        intConst184 = Integer.reverse(1006632960);
        intConst185 = Integer.reverse(-1);
        longConst186 = Long.reverse(-7741456132727729089L);
        intConst187 = Integer.reverse(0);
        intConst188 = Integer.reverse(-1140850688);
        longConst189 = Long.reverse(3643643725264884799L);
        longConst190 = Long.reverse(-6485183463413514240L);
        intConst191 = 3968 >>> 166 | 3968 << -166;
        // A shift distance of 32 masks to 0, so both halves of this expression return the operand
        // unchanged.
        intConst192 = -1 >>> 32 | -1 << ~32 + 1;
        longConst193 = Long.reverse(-7741456132727729089L);
        intConst194 = 0 >>> 23 | 0 << -23;
        intConst195 = 2016 >>> 133 | 2016 << ~133 + 1;
        intConst196 = Integer.reverse(-1);
        longConst197 = Long.reverse(-7741456132727729089L);
        intConst198 = (0 >>> 100 | 0 << ~100 + 1) & ~0;
        intConst199 = Integer.reverse(33554432);
        longConst200 = Long.reverse(-7741456132727729089L);
        intConst201 = 136314880 >>> 181 | 136314880 << -181;
        longConst202 = Long.reverse(3643643725264884799L);
        longConst203 = Long.reverse(-6485183463413514240L);
        intConst204 = 1107296256 >>> 152 | 1107296256 << -152;
        intConst205 = -1 >>> 250 | -1 << -250;
        longConst206 = Long.reverse(-7741456132727729089L);
        intConst207 = (1610612744 >>> 253 | 1610612744 << -253) & ~0;
        longConst208 = Long.reverse(3643643725264884799L);
        longConst209 = Long.reverse(-6485183463413514240L);
        intConst210 = (1073741828 >>> 92 | 1073741828 << -92) & ~0;
        longConst211 = Long.reverse(3643643725264884799L);
        longConst212 = Long.reverse(-6485183463413514240L);
        intConst213 = Integer.reverse(-1577058304);
        longConst214 = Long.reverse(-7741456132727729089L);
        intConst215 = 70 >>> 224 | 70 << ~224 + 1;
        longConst216 = Long.reverse(-7741456132727729089L);
        intConst217 = 18176 >>> 200 | 18176 << -200;
        intConst218 = -1 >>> 55 | -1 << -55;
        longConst219 = Long.reverse(-7741456132727729089L);
        intConst220 = 288 >>> 194 | 288 << -194;
        longConst221 = Long.reverse(-7741456132727729089L);
        intConst222 = 4672 >>> 6 | 4672 << ~6 + 1;
        longConst223 = Long.reverse(3643643725264884799L);
        longConst224 = Long.reverse(-6485183463413514240L);
        intConst225 = (9472 >>> 71 | 9472 << -71) & ~0;
        longConst226 = Long.reverse(3643643725264884799L);
        longConst227 = Long.reverse(-6485183463413514240L);
        intConst228 = (19200 >>> 200 | 19200 << -200) & ~0;
        longConst229 = Long.reverse(3643643725264884799L);
        longConst230 = Long.reverse(-6485183463413514240L);
        intConst231 = (4980736 >>> 144 | 4980736 << ~144 + 1) & ~0;
        longConst232 = Long.reverse(3643643725264884799L);
        longConst233 = Long.reverse(-6485183463413514240L);
        intConst234 = (872415233 >>> 186 | 872415233 << -186) & ~0;
        longConst235 = Long.reverse(-7741456132727729089L);
        intConst236 = 159744 >>> 235 | 159744 << -235;
        longConst237 = Long.reverse(3643643725264884799L);
        longConst238 = Long.reverse(-6485183463413514240L);
        intConst239 = (323584 >>> 236 | 323584 << -236) & ~0;
        intConst240 = Integer.reverse(-1);
        longConst241 = Long.reverse(-7741456132727729089L);
        intConst242 = Integer.reverse(167772160);
        longConst243 = Long.reverse(3643643725264884799L);
        longConst244 = Long.reverse(-6485183463413514240L);
        intConst245 = (524288 >>> 51 | 524288 << -51) & ~0;
        intConst246 = 5184 >>> 198 | 5184 << ~198 + 1;
        longConst247 = Long.reverse(-7741456132727729089L);
        intConst248 = Integer.reverse(1241513984);
        intConst249 = Integer.reverse(-1);
        longConst250 = Long.reverse(-7741456132727729089L);
        intConst251 = Integer.reverse(-905969664);
        longConst252 = Long.reverse(-7741456132727729089L);
        intConst253 = (1376256 >>> 14 | 1376256 << -14) & ~0;
        intConst254 = -1 >>> 241 | -1 << -241;
        longConst255 = Long.reverse(-7741456132727729089L);
        intConst256 = Integer.reverse(1342177280);
        intConst257 = -2147483606 >>> 159 | -2147483606 << -159;
        intConst258 = Integer.reverse(-1);
        longConst259 = Long.reverse(-7741456132727729089L);
        intConst260 = (83886080 >>> 247 | 83886080 << ~247 + 1) & ~0;
        intConst261 = 90177536 >>> 180 | 90177536 << ~180 + 1;
        longConst262 = Long.reverse(3643643725264884799L);
        longConst263 = Long.reverse(-6485183463413514240L);
        // This reversed literal appears only here, unlike the three literals repeated across most
        // long fields in this block.
        longConst264 = Long.reverse(8646911284551352320L);
        intConst265 = Integer.reverse(-369098752);
        longConst266 = Long.reverse(3643643725264884799L);
        longConst267 = Long.reverse(-6485183463413514240L);
        // Like longConst264, this uses a literal that no other field in the block shares.
        longConst268 = Long.reverse(-6917529027641081856L);
        // stringTableSize and stringCacheSize come from the same expression, so the two arrays
        // always have equal length. Any index that is valid in one is valid in the other, as long
        // as both lines stay identical.
        stringTableSize = Integer.reverse(436207616);
        stringCacheSize = Integer.reverse(436207616);
        // Every slot starts as null. A null in stringCache means no string has been produced for
        // that index yet.
        stringTable = new String[stringTableSize];
        stringCache = new String[stringCacheSize];
        // This call must stay after both arrays are allocated. The statements in a static block
        // run top to bottom, so if it moved above them it would see null for stringTable and
        // stringCache.
        initStrings();
    }
}
