/*
 * Builds database table-creation statements, configuration keys and log messages at run time from
 * strings returned by static decoding methods, and uses them against the DataStore and Database
 * given to the constructor. The static initializer fills the numeric fields and allocates two
 * string arrays before any instance can exist. Each decoding method links a MutableCallSite
 * through a bootstrap handle on its first call and stores either the site or the linkage error in
 * its own slot of one shared AtomicReferenceArray. Later calls invoke the cached site's target
 * with an int and a long. createTables, migrateTables, fetchFirstInt and the feature methods are
 * the instance entry points that consume these strings.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.sql.ResultSet;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
/**
 * Instances carry only the four final collaborators, while every constant, index, key and
 * call-site cache is static. All instances therefore share one copy of that state, and class
 * initialization must finish before the constructor or any method can run.
 */
public class CallSiteStrings {
    /**
     * The intConst and longConst fields are plain statics written by the static initializer below.
     * None is final, so each read is a field load at run time rather than a compile-time constant
     * folded into the caller.
     */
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
     * Length of stringTable, set in the static initializer from Integer.reverse(436207616).
     * 436207616 is 0x1A000000, whose set bits 28, 27 and 25 move to bits 3, 4 and 6, giving 8 + 16
     * + 64 = 88 slots.
     */
    private static int stringTableSize;
    private static long longConst173;
    /**
     * Initialized in its declaration rather than in the static block. Shifting zero in either
     * direction yields zero, so the value is 0 whatever the shift distances 253 and -253 are.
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
     * Second string array, allocated with stringCacheSize in the static initializer. Its slots are
     * null when allocated and stay null until initStrings or later code stores into them.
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
     * Initialized in its declaration, unlike most of its neighbours. Java runs declaration
     * initializers and static blocks in textual order, so this value and intConst0 are set before
     * the first statement of the static block runs. Long.reverse mirrors all 64 bits, so bit i of
     * the literal becomes bit 63 - i.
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
     * Length of stringCache. It is computed from the same reversed literal as stringTableSize, so
     * both arrays get 88 slots.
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
     * Sized from stringTableSize and allocated just before initStrings is called, so its valid
     * indexes at that point are 0 to 87.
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
        // Most long fields here receive Long.reverse of one of three repeated literals. Most int
        // fields receive either Integer.reverse of a literal or a rotation written as two shifts
        // joined by OR. Each value is computed once, while the class initializes, so changing a
        // literal changes that field for the whole life of the class.
        longConst3 = Long.reverse(-6485183463413514240L);
        intConst4 = Integer.reverse(0);
        // Integer.reverse(Integer.MIN_VALUE) moves the single bit 31 to bit 0, so intConst5 is 1.
        intConst5 = Integer.reverse(Integer.MIN_VALUE);
        longConst6 = Long.reverse(-7741456132727729089L);
        // Rotating zero yields zero. The & ~0 mask ANDs with all 32 bits set, so it never changes
        // a value in any of these expressions.
        intConst7 = (0 >>> 14 | 0 << -14) & ~0;
        // 1073741824 is bit 30, which reverses to bit 1, so intConst8 is 2.
        intConst8 = Integer.reverse(1073741824);
        longConst9 = Long.reverse(-7741456132727729089L);
        intConst10 = Integer.reverse(0);
        // -1073741824 is 0xC0000000. Its bits 31 and 30 move to bits 0 and 1, so intConst11 is 3.
        intConst11 = Integer.reverse(-1073741824);
        longConst12 = Long.reverse(3643643725264884799L);
        longConst13 = Long.reverse(-6485183463413514240L);
        intConst14 = Integer.reverse(Integer.MIN_VALUE);
        // 536870912 is bit 29, which reverses to bit 2, so intConst15 is 4.
        intConst15 = Integer.reverse(536870912);
        longConst16 = Long.reverse(-7741456132727729089L);
        intConst17 = Integer.reverse(Integer.MIN_VALUE);
        // -1610612736 is 0xA0000000. Bits 31 and 29 reverse to bits 0 and 2, so intConst18 is 5.
        intConst18 = Integer.reverse(-1610612736);
        longConst19 = Long.reverse(3643643725264884799L);
        longConst20 = Long.reverse(-6485183463413514240L);
        // A shift by 0 or -0 leaves the operand unchanged, so this is simply 0 | 0, which is 0.
        intConst21 = (0 >>> 0 | 0 << -0) & ~0;
        intConst22 = Integer.reverse(1610612736);
        longConst23 = Long.reverse(-7741456132727729089L);
        intConst24 = Integer.reverse(-536870912);
        longConst25 = Long.reverse(3643643725264884799L);
        longConst26 = Long.reverse(-6485183463413514240L);
        intConst27 = Integer.reverse(0);
        // Precedence groups this as (2048 >>> 203) | (2048 << (~203 + 1)), and ~203 + 1 is -203.
        // Int shifts use only the low five bits of the distance, so 203 becomes 11 and -203
        // becomes 21, which together form a right rotation by 11. 2048 is bit 11, so 2048 >>> 11
        // is 1 and 2048 << 21 overflows to 0, making intConst28 equal to 1.
        intConst28 = 2048 >>> 203 | 2048 << ~203 + 1;
        intConst29 = Integer.reverse(268435456);
        longConst30 = Long.reverse(-7741456132727729089L);
        intConst31 = 0 >>> 147 | 0 << ~147 + 1;
        intConst32 = Integer.reverse(0);
        intConst33 = 0 >>> 49 | 0 << ~49 + 1;
        // -2147483644 is 0x80000004. The distance 63 masks to 31 and -63 masks to 1, so this is a
        // rotation right by 31, which is the same as a rotation left by 1. The >>> 31 part gives 1
        // and the << 1 part gives 8, so intConst34 is 9.
        intConst34 = (-2147483644 >>> 63 | -2147483644 << ~63 + 1) & ~0;
        intConst35 = Integer.reverse(-1);
        longConst36 = Long.reverse(-7741456132727729089L);
        intConst37 = Integer.reverse(0);
        intConst38 = Integer.reverse(1342177280);
        // Rotating -1 by any distance leaves all 32 bits set, so intConst39 is -1.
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
        // 150 masks to 22 and -150 masks to 10. 58720256 is 0x3800000, bits 25, 24 and 23. Shifted
        // right by 22 these land on bits 3, 2 and 1, giving 14, while shifted left by 10 they pass
        // bit 31 and vanish. So intConst49 is 14.
        intConst49 = (58720256 >>> 150 | 58720256 << -150) & ~0;
        longConst50 = Long.reverse(3643643725264884799L);
        longConst51 = Long.reverse(-6485183463413514240L);
        intConst52 = Integer.reverse(-268435456);
        longConst53 = Long.reverse(3643643725264884799L);
        longConst54 = Long.reverse(-6485183463413514240L);
        intConst55 = (131072 >>> 13 | 131072 << ~13 + 1) & ~0;
        // This line has no & ~0, yet the result is the same -1, because that mask changes nothing
        // wherever it appears.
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
        // ~12 + 1 is -12, which masks to 20. 110592 is 27 * 4096, so 110592 >>> 12 is 27, while
        // shifting left by 20 pushes bits 12 and up past bit 31 and leaves 0. So intConst84 is 27.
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
        // 30 is used as is and -30 masks to 2. 11 >>> 30 is 0 and 11 << 2 is 44, so intConst138 is
        // 44.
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
        // 93 masks to 29 and -93 masks to 3. 6 >>> 29 is 0 and 6 << 3 is 48, so intConst148 is 48.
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
        // ~32 + 1 is -32. Both 32 and -32 mask to a shift of 0, so the expression is -1 | -1,
        // which is -1.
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
        // 253 masks to 29 and -253 masks to 3. 1610612744 is 0x60000008. Shifted right by 29, bits
        // 30 and 29 become bits 1 and 0, giving 3. Shifted left by 3, bit 3 becomes 64 and the
        // high bits overflow. So intConst207 is 3 | 64, which is 67.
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
        // In this block, longConst264 and longConst268 are the only long fields built from
        // literals other than the three repeated ones.
        longConst264 = Long.reverse(8646911284551352320L);
        intConst265 = Integer.reverse(-369098752);
        longConst266 = Long.reverse(3643643725264884799L);
        longConst267 = Long.reverse(-6485183463413514240L);
        longConst268 = Long.reverse(-6917529027641081856L);
        // stringCacheSize on the next line reverses the same literal, so the two arrays have equal
        // length, 88.
        stringTableSize = Integer.reverse(436207616);
        stringCacheSize = Integer.reverse(436207616);
        // Both arrays are allocated before initStrings runs. If they were allocated afterwards,
        // both fields would still be null during that call, and any store into them would throw
        // NullPointerException.
        stringTable = new String[stringTableSize];
        stringCache = new String[stringCacheSize];
        // Runs last, after every numeric field above has been assigned. Any of those fields it
        // reads therefore already holds its computed value rather than the default 0.
        initStrings();
    }

    // From the piece CallSiteStrings.2.java.

  private static int segment2Mask;
  /**
   * Each decodeSegmentN call in createTables and the feature methods receives segmentNIndex and a
   * long built from segmentNKey. The fields are grouped only by the N in their names, so a
   * segment's index, key, mask and argument count belong together even when declared far apart.
   */
  private static int segment57Index;
  private static int segment58Index;
  /**
   * Some calls pass a segment key as is and others XOR it with segmentNKeyMask. The form is fixed
   * at each call, so changing either field changes the long that segment's decodeSegment call
   * receives.
   */
  private static long segment37Key;
  private static int segment19Index;
  private static long segment29Key;
  /**
   * KeyMask fields are XORed with the matching key at the call, as in segment6Key ^
   * segment6KeyMask. A mask of 0 would leave the key unchanged.
   */
  private static long segment6KeyMask;
  private static long segment43Key;
  private static long segment15Key;
  private static int segment38Index;
  private static long segment47KeyMask;
  private static long segment55Key;
  private static int segment18Index;
  private static int segment61Index;
  private static int segment1Index;
  private static long segment47Key;
  private static long segment27KeyMask;
  /**
   * Int Mask fields are ANDed with the matching index before the call, as in segment8Index &
   * segment8Mask. Only index bits that are also set in the mask reach the decoder, so a mask of -1
   * passes the index through unchanged and a mask of 0 always yields index 0.
   */
  private static int segment8Mask;
  private static int segment42Mask;
  private static int segment48Index;
  private static int segment49Index;
  private static int segment6Index;
  private static long segment48Key;
  /**
   * Static initializers run in textual order, so this declaration initializer runs after the
   * static block above, including its initStrings call. The value is 0 either way, which is also
   * the default, so reads made during initStrings see the same 0.
   */
  private static int initialIndex = 0 >>> 253 | 0 << -253;
  private static long segment39KeyMask;
  private static int segment20Index;
  /**
   * ArgCount fields set the lengths of the Object arrays handed to format calls. Those arrays hold
   * only nulls, so their length is the only thing that varies between calls.
   */
  private static int segment28ArgCount;
  private static long segment57Key;
  private static int segment25Index;
  private static int segment32Index;
  private static int pendingIndex;
  private static int segment34Index;
  private static int segment14Index;
  private static int segment30Mask;
  private static int segment36Index;
  private static long segment1Key;
  private static long segment0KeyMask;
  private static long segment44Key;
  /**
   * Converted to a boolean with != 0 in disableFeature. Any nonzero value, negative included,
   * stores true, and only 0 stores false.
   */
  private static int segment61Default;
  private static long segment5Key;
  private static int segment23Index;
  private static int segment28Mask;
  /**
   * Length of the null-filled argument array used to format the primary table name for the
   * existence check in createTables. The create statements format the same FeatureFlags entry with
   * their own ArgCount fields instead.
   */
  private static int primaryCheckArgCount;
  private static long segment38Key;
  /**
   * Counterpart of primaryCheckArgCount for the secondary table's existence check.
   */
  private static int secondaryCheckArgCount;
  private static int segment55Index;
  private static long segment60Key;
  private static long segment13Key;
  private static long segment59KeyMask;
  private static int reserveValue;
  private static int segment4Index;
  private static int segment26Index;
  private static int segment13Index;
  private static int segment29Index;
  private static long segment12KeyMask;
  private static long segment43KeyMask;
  /**
   * Read by isEnabled. A value of 0 passes false as getBoolean's second argument, and any other
   * value passes true.
   */
  private static int segment0Default;
  private static long segment4Key;
  private static int segment12Index;
  private static int segment21Index;
  private static long segment24KeyMask;
  private static int segment35Index;
  private static long segment35Key;
  private static long segment8Key;
  private static long segment11Key;
  private static long segment3Key;
  private static int segment16Mask;
  private static long segment18Key;
  private static long segment54Key;
  private static int segment53Index;
  private static int segment25ArgCount;
  private static long segment6Key;
  private static long segment50Key;
  private static int segment54Mask;
  private static int auxIndex;
  private static int segment22Index;
  private static int segment1Mask;
  private static long segment33Key;
  private static int segment37Index;
  private static long segment19Key;
  private static int segment20Mask;
  private static int segment44Index;
  private static int segment1ArgCount;
  private static int segment27Index;
  private static long segment41KeyMask;
  private static long segment38KeyMask;
  private static long segment15KeyMask;
  private static long segment9Key;
  private static int segment40Index;
  private static int segment26Mask;
  private static long segment36Key;
  private static int segment17ArgCount;
  private static long segment33KeyMask;
  private static long segment32KeyMask;
  private static long segment56Key;
  private static long segment22KeyMask;
  private static long segment53KeyMask;
  private static int segment45ArgCount;
  private static int segment39Index;
  private static int segment47Index;
  private static int segment51Index;
  private static int segment5Index;
  private static long segment61Key;
  private static long segment49KeyMask;
  private static int segment31Index;
  private static long segment40KeyMask;
  private static int segment23Mask;
  private static long segment14Key;
  private static long segment57KeyMask;
  private static int segment52ArgCount;
  private static int segment60Index;
  private static long segment4KeyMask;
  private static int segment28Index;
  private static long segment0Key;
  private static int segment55Mask;
  private static long segment25Key;
  private static int segment43Index;
  private static long segment20Key;
  private static long segment46Key;
  private static int segment62Index;
  private static int segment8Index;
  private static long segment60KeyMask;
  private static long segment51Key;
  private static long segment7Key;
  private static long segment27Key;
  private static long segment10Key;
  private static long segment32Key;
  private static int segment58Mask;
  private static int segment0Index;
  private static long segment7KeyMask;
  private static long segment28Key;
  private static long segment24Key;
  private static long segment30Key;
  private static long segment58Key;
  private static long segment52Key;
  private static long segment31Key;
  private static int segment15Index;
  private static long segment41Key;
  private static long segment40Key;
  /**
   * Converted to the boolean that enableFeature stores, using the same != 0 rule as
   * segment61Default.
   */
  private static int segment62Default;
  /**
   * DataStore read by isEnabled and written by enableFeature and disableFeature. getStore hands
   * out this same reference.
   */
  private final DataStore config;
  private static long segment21KeyMask;
  private static long segment45Key;
  private static long segment22Key;
  private static long segment2Key;
  private static int segment44Mask;
  private static long segment16Key;
  private static long segment10KeyMask;
  private static int segment52Index;
  private static long pendingKey;
  private static int segment33Index;
  private static int segment52Mask;
  private static int segment55ArgCount;
  private static long segment12Key;
  private static int segment42Index;
  private static long segment62Key;
  private static int segment3Index;
  private static int segment30ArgCount;
  private static long segment42Key;
  private static int segment24ArgCount;
  private static long initialKey;
  private static long segment45KeyMask;
  private static long segment25KeyMask;
  private static long segment23Key;
  private static int segment49ArgCount;
  private static int segment10Index;
  private static long segment59Key;
  private static int segment59Index;
  private static int segment54Index;
  private static int segment54ArgCount;
  private static int segment9Index;
  private static int segment27ArgCount;
  private static long segment26Key;
  private static int segment7Index;
  /**
   * Database used by createTables for its handler, JDBC connection and table checks, by
   * migrateTables for key loading, and by fetchFirstInt for its query.
   */
  private final Database connection;
  private static long segment17Key;
  private static long segment21Key;
  private static int segment50Index;
  private static int segment11Index;
  private static int segment26ArgCount;
  private static long segment9KeyMask;
  private static int reserveIndex;
  private static int segment41Index;
  private static int segment17Index;
  private static int segment21ArgCount;
  private static int segment46Index;
  private static long segment34Key;
  private static long segment51KeyMask;
  private static int segment50Mask;
  private static long segment5KeyMask;
  private static int segment30Index;
  private static long segment53Key;
  private static long segment34KeyMask;
  private static long segment49Key;
  private static int segment45Index;
  private static int segment56Index;
  private static int segment16Index;
  private static int segment2Index;
  private static long segment39Key;
  private static int segment24Index;

  /**
   * Stores the four collaborators without checking them. A null config or connection fails only
   * later, with a NullPointerException at the first method that dereferences it, such as isEnabled
   * or createTables.
   */
  public CallSiteStrings(CoreComponent coreComponent, AuxiliaryComponent auxiliaryComponent,
      DataStore config, Database connection) {
    this.coreComponent = coreComponent;
    this.auxiliaryComponent = auxiliaryComponent;
    this.config = config;
    this.connection = connection;
  }

  /**
   * Reads one boolean flag from config. The key is decoded from segment0Index and segment0Key ^
   * segment0KeyMask on every call, because this method itself stores nothing between calls. The
   * second argument to getBoolean is segment0Default != 0.
   */
  public boolean isEnabled() {
    return config.getBoolean(decodeSegment0(segment0Index, segment0Key ^ segment0KeyMask), segment0Default != 0);
  }

  // Creates the tables that do not exist yet, using the statements of the current source.
  public void createTables() {
    // Fetched before the try block so that it is still in scope in the catch clause, where its
    // name goes into the log message. A null handler makes the switch below throw
    // NullPointerException, which the SQLException catch does not handle.
    ConnectionSource source = connection.getHandler();
    // Try-with-resources closes the Statement first and then the Connection, in reverse order of
    // declaration. This happens on normal exit and on any exception, including the
    // IllegalArgumentException from the default branch.
    try (Connection sqlConnection = connection.getConnection();
         Statement statement = sqlConnection.createStatement()) {
      // Both existence checks run before any statement executes, so creating the primary table
      // cannot change flagB. Each table is created only when its check returned false, which lets
      // the method run again without recreating tables that already exist.
      boolean flagA = ConnectionFactory.tableExists(connection,
          FeatureFlags.PRIMARY_TABLE.format(new Object[primaryCheckArgCount]));
      boolean flagB = ConnectionFactory.tableExists(connection,
          FeatureFlags.SECONDARY_TABLE.format(new Object[secondaryCheckArgCount]));
      // Only SQLITE, H2 and MYSQL are handled here. Any other ConnectionSource value reaches the
      // default branch and throws.
      switch (source) {
        case SQLITE:
        // SQLITE has no statements of its own and falls through to this label, so both sources
        // share the statements below.
        case H2:
          // Three statements run in order for a missing primary table. If the first fails with
          // SQLException, control jumps to the catch below, which logs the failure, and the
          // remaining two never run.
          if (!flagA) {
            // The text alternates decoded pieces with the PluginHolder names FIRST through TWELFTH
            // and then FIRST once more, with the formatted primary table name after the first
            // piece. decodeSegment1 through decodeSegment15 supply the pieces in that order.
            statement.execute(
              decodeSegment1(segment1Index & segment1Mask, segment1Key)
                + FeatureFlags.PRIMARY_TABLE.format(new Object[segment1ArgCount])
                + decodeSegment2(segment2Index & segment2Mask, segment2Key) + PluginHolder.FIRST.getName()
                + decodeSegment3(segment3Index, segment3Key) + PluginHolder.SECOND.getName()
                + decodeSegment4(segment4Index, segment4Key ^ segment4KeyMask) + PluginHolder.THIRD.getName()
                + decodeSegment5(segment5Index, segment5Key ^ segment5KeyMask) + PluginHolder.FOURTH.getName()
                + decodeSegment6(segment6Index, segment6Key ^ segment6KeyMask) + PluginHolder.FIFTH.getName()
                + decodeSegment7(segment7Index, segment7Key ^ segment7KeyMask)
                + PluginHolder.SIXTH.getName() + decodeSegment8(segment8Index & segment8Mask, segment8Key)
                + PluginHolder.SEVENTH.getName() + decodeSegment9(segment9Index, segment9Key ^ segment9KeyMask)
                + PluginHolder.EIGHTH.getName() + decodeSegment10(segment10Index, segment10Key ^ segment10KeyMask)
                + PluginHolder.NINTH.getName() + decodeSegment11(segment11Index, segment11Key)
                + PluginHolder.TENTH.getName() + decodeSegment12(segment12Index, segment12Key ^ segment12KeyMask)
                + PluginHolder.ELEVENTH.getName() + decodeSegment13(segment13Index, segment13Key)
                + PluginHolder.TWELFTH.getName() + decodeSegment14(segment14Index, segment14Key)
                + PluginHolder.FIRST.getName()
                + decodeSegment15(segment15Index, segment15Key ^ segment15KeyMask));

            // Places PluginHolder.SECOND's name on both sides of the primary table name, with the
            // pieces between them coming from decodeSegment16 through decodeSegment19.
            statement.execute(
              decodeSegment16(segment16Index & segment16Mask, segment16Key) + PluginHolder.SECOND.getName()
                + decodeSegment17(segment17Index, segment17Key)
                + FeatureFlags.PRIMARY_TABLE.format(new Object[segment17ArgCount])
                + decodeSegment18(segment18Index, segment18Key)
                + PluginHolder.SECOND.getName() + decodeSegment19(segment19Index, segment19Key));

            // Same shape as the previous statement, with PluginHolder.SEVENTH in place of SECOND
            // and pieces from decodeSegment20 through decodeSegment23.
            statement.execute(
                decodeSegment20(segment20Index & segment20Mask, segment20Key) + PluginHolder.SEVENTH.getName()
                + decodeSegment21(segment21Index, segment21Key ^ segment21KeyMask)
                + FeatureFlags.PRIMARY_TABLE.format(new Object[segment21ArgCount])
                + decodeSegment22(segment22Index, segment22Key ^ segment22KeyMask)
                + PluginHolder.SEVENTH.getName()
                + decodeSegment23(segment23Index & segment23Mask, segment23Key));
          }
          // Checked independently of flagA, so a database that already has only the primary table
          // still gets the secondary one.
          if (!flagB) {
            // Formats FeatureFlags.SECONDARY_TABLE, SECONDARY_KEY, SECONDARY_FIRST,
            // SECONDARY_SECOND and then SECONDARY_KEY again, each with its own null-filled array.
            // The pieces between them come from decodeSegment24 through decodeSegment29.
            statement.execute(
                decodeSegment24(segment24Index, segment24Key ^ segment24KeyMask)
                    + FeatureFlags.SECONDARY_TABLE.format(new Object[segment24ArgCount])
                    + decodeSegment25(segment25Index, segment25Key ^ segment25KeyMask)
                    + FeatureFlags.SECONDARY_KEY.format(new Object[segment25ArgCount])
                    + decodeSegment26(segment26Index & segment26Mask, segment26Key)
                    + FeatureFlags.SECONDARY_FIRST.format(new Object[segment26ArgCount])
                    + decodeSegment27(segment27Index, segment27Key ^ segment27KeyMask)
                    + FeatureFlags.SECONDARY_SECOND.format(new Object[segment27ArgCount])
                    + decodeSegment28(segment28Index & segment28Mask, segment28Key)
                    + FeatureFlags.SECONDARY_KEY.format(new Object[segment28ArgCount])
                    + decodeSegment29(segment29Index, segment29Key));
          }
          // Without this break, control would fall into the MYSQL case and run its statements as
          // well, on the same connection.
          break;
        case MYSQL:
          // Mirrors the SQLite and H2 branch using its own segment fields 30 to 51, so the three
          // primary-table statements are built again in a separate form for this source.
          if (!flagA) {
            // Unlike the segment 15 statement above, this one ends after the TWELFTH name with
            // decodeSegment43 and does not repeat the FIRST name.
            statement.execute(decodeSegment30(segment30Index & segment30Mask, segment30Key)
                + FeatureFlags.PRIMARY_TABLE.format(new Object[segment30ArgCount])
                + decodeSegment31(segment31Index, segment31Key) + PluginHolder.FIRST.getName()
                + decodeSegment32(segment32Index, segment32Key ^ segment32KeyMask) + PluginHolder.SECOND.getName()
                + decodeSegment33(segment33Index, segment33Key ^ segment33KeyMask) + PluginHolder.THIRD.getName()
                + decodeSegment34(segment34Index, segment34Key ^ segment34KeyMask) + PluginHolder.FOURTH.getName()
                + decodeSegment35(segment35Index, segment35Key) + PluginHolder.FIFTH.getName()
                + decodeSegment36(segment36Index, segment36Key) + PluginHolder.SIXTH.getName()
                + decodeSegment37(segment37Index, segment37Key) + PluginHolder.SEVENTH.getName()
                + decodeSegment38(segment38Index, segment38Key ^ segment38KeyMask)
                + PluginHolder.EIGHTH.getName() + decodeSegment39(segment39Index, segment39Key ^ segment39KeyMask)
                + PluginHolder.NINTH.getName() + decodeSegment40(segment40Index, segment40Key ^ segment40KeyMask)
                + PluginHolder.TENTH.getName() + decodeSegment41(segment41Index, segment41Key ^ segment41KeyMask)
                + PluginHolder.ELEVENTH.getName() + decodeSegment42(segment42Index & segment42Mask, segment42Key)
                + PluginHolder.TWELFTH.getName()
                + decodeSegment43(segment43Index, segment43Key ^ segment43KeyMask));

            // Counterpart of the SECOND-based statement above, built from segments 44 to 47.
            statement.execute(
              decodeSegment44(segment44Index & segment44Mask, segment44Key) + PluginHolder.SECOND.getName()
                + decodeSegment45(segment45Index, segment45Key ^ segment45KeyMask)
                + FeatureFlags.PRIMARY_TABLE.format(new Object[segment45ArgCount])
                + decodeSegment46(segment46Index, segment46Key)
                + PluginHolder.SECOND.getName() + decodeSegment47(segment47Index, segment47Key ^ segment47KeyMask));

            // Counterpart of the SEVENTH-based statement above, built from segments 48 to 51.
            statement.execute(
                decodeSegment48(segment48Index, segment48Key) + PluginHolder.SEVENTH.getName()
                    + decodeSegment49(segment49Index, segment49Key ^ segment49KeyMask)
                    + FeatureFlags.PRIMARY_TABLE.format(new Object[segment49ArgCount])
                    + decodeSegment50(segment50Index & segment50Mask, segment50Key)
                    + PluginHolder.SEVENTH.getName()
                    + decodeSegment51(segment51Index, segment51Key ^ segment51KeyMask));
          }
          if (!flagB) {
            // Differs from the SQLite and H2 secondary statement: it places PluginHolder.FIRST's
            // name where that statement formats SECONDARY_KEY, and it formats SECONDARY_KEY
            // nowhere.
            statement.execute(
                decodeSegment52(segment52Index & segment52Mask, segment52Key)
                    + FeatureFlags.SECONDARY_TABLE.format(new Object[segment52ArgCount])
                    + decodeSegment53(segment53Index, segment53Key ^ segment53KeyMask)
                    + PluginHolder.FIRST.getName()
                    + decodeSegment54(segment54Index & segment54Mask, segment54Key)
                    + FeatureFlags.SECONDARY_FIRST.format(new Object[segment54ArgCount])
                    + decodeSegment55(segment55Index & segment55Mask, segment55Key)
                    + FeatureFlags.SECONDARY_SECOND.format(new Object[segment55ArgCount])
                    + decodeSegment56(segment56Index, segment56Key));
          }
          break;
        default:
          // IllegalArgumentException is unchecked and is not a SQLException, so it leaves this
          // method past the catch clause, after the resources are closed. The message is a decoded
          // prefix followed by the source value.
          throw new IllegalArgumentException(
              decodeSegment57(segment57Index, segment57Key ^ segment57KeyMask) + source);
      }
    } catch (SQLException e) {
      // A SQLException from opening the connection or statement, or from any execute call, lands
      // here and is logged with the source name between two decoded pieces. It is not rethrown, so
      // callers cannot tell that creation failed. This method also issues no rollback, so
      // statements that ran before the failure keep their effect.
      ErrorLogger.error(
          decodeSegment58(segment58Index & segment58Mask, segment58Key) + source.name()
              + decodeSegment59(segment59Index, segment59Key ^ segment59KeyMask),
          e);
    }
  }

  /**
   * Loads a key pair holder from the database and, when one is returned, passes its key pair to
   * UsernameRules.apply. A null holder skips the apply step without any log entry.
   */
  public void migrateTables() {
    try {
      KeyPairHolder holder = KeyPairLoader.load(connection);
      if (holder != null) {
        UsernameRules.apply(holder.getKeyPair());
      }
    } catch (Exception e) {
      // Any Exception, checked or unchecked, from loading or applying is logged with a decoded
      // message and swallowed. Errors are not caught and propagate to the caller.
      ErrorLogger.error(decodeSegment60(segment60Index, segment60Key ^ segment60KeyMask), e);
    }
  }

  // Links a call site to the static decoding method of this class.
  private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
    // Returns a MutableCallSite whose target is the found static method adapted with asType to the
    // requested type, so the site's type equals the type the caller asked for. asType throws
    // WrongMethodTypeException when no conversion exists, and that exception lands in the catch
    // below.
    try {
      // The method name is built from a one-byte UTF-8 array, and the descriptor comes from a
      // StringDecoder7 call resolved against this class's loader. findStatic then requires a
      // static method in CallSiteStrings with exactly that name and descriptor.
      return new MutableCallSite(
        lookup.findStatic(
          CallSiteStrings.class,
          new String(new byte[]{'a'}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(
            StringDecoder7.E("\u04ff\u0521\u0523\u0503\u0527\u0546\u053e\u0554\u0540\u050f\u054d\u0543\u0551\u054b\u0514\u0539\u055b\u055a\u0552\u0558\u0552\u0527", (byte) 27, 69),
            CallSiteStrings.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      // Every Exception from the lookup, descriptor parsing or adaptation is wrapped with a
      // message ending in the requested name and type, and keeps the original as its cause. Errors
      // are not caught here.
      throw new RuntimeException(
        StringDecoder7.C("\u0469\u0476\u0475\u0438\u0478\u0474\u046f\u0478\u0483\u0472\u043f\u047d\u0481\u047a\u047d\u0483\u0445\u07d4\u07cc\u07cb\u07e2\u07db\u07e2\u07c6\u07e2\u07e0\u07e5\u07da\u07dc\u07e9\u07cd\u07cd\u0460", (byte) 27, 67)
          + s + StringDecoder7.A("\u00ef", (byte) 27, 65) + type.toString(), e);
    }
  }

  /**
   * Returns the instance held in config, not a copy made here. Changes a caller makes through it
   * are therefore visible to isEnabled and the feature methods.
   */
  public DataStore getStore() {
    return config;
  }

  /**
   * Writes one boolean under the key decoded from segment 61, whose key is passed without a mask,
   * and then saves. save runs after putBoolean so that the new value is the one persisted. The
   * stored value is segment61Default != 0, not a literal, so the method name alone does not fix
   * what gets written.
   */
  public void disableFeature() {
    config.putBoolean(
        decodeSegment61(segment61Index, segment61Key), segment61Default != 0);
    config.save();
  }

  /**
   * Same put-then-save sequence as disableFeature but using segment 62's key and default, so the
   * two methods differ only in which segment fields they read.
   */
  public void enableFeature() {
    config.putBoolean(
        decodeSegment62(segment62Index, segment62Key), segment62Default != 0);
    config.save();
  }

    // From the piece CallSiteStrings.4.java.

    private static long offsetKey;
    /**
     * errorIndex and errorKey feed the decoded prefix of the log message in fetchFirstInt's catch
     * clause.
     */
    private static long errorKey;
    /**
     * JDBC column index read from the first row. JDBC numbers columns from 1, so 0 or a value past
     * the column count makes getInt throw SQLException, which the catch turns into defaultValue.
     */
    private static int columnIndex;
    /**
     * XORed with keySalt to form the long passed to decodeString109 for the tail of the query
     * text.
     */
    private static long keyMask2;
    private static int keyIndex;
    private static int storedValue;
    /**
     * Length of the null-filled array used to format LoginSettings.TABLE into the table name.
     */
    private static int argCount;
    private static long keySalt;
    /**
     * Returned when the query yields no row and when any exception is caught.
     */
    private static int defaultValue;
    private static int errorIndex;
    private static int seedIndex;
    /**
     * Length of the null-filled parameter array passed to connection.query together with the SQL
     * text.
     */
    private static int paramCount;

    /**
     * Runs a query assembled as a decoded head, the table name and a decoded tail, and returns one
     * int from the first row. Only that first row is read, even when more rows come back.
     */
    public int fetchFirstInt() {
        // Formatted outside the try block so that the catch clause can include the table name in
        // its log message.
        String tableName = LoginSettings.TABLE.format(new Object[argCount]);
        // QueryStatement is closed by try-with-resources after the return value has been read,
        // including on the early return inside the if.
        try (QueryStatement statement = connection.query(decodeString107(seedIndex, offsetKey) + tableName + decodeString109(keyIndex, keyMask2 ^ keySalt), new Object[paramCount])) {
            ResultSet set = statement.getResultSet();
            // On an empty result next() returns false, and control falls through to return
            // defaultValue.
            if (set.next()) {
                // getInt returns 0 for an SQL NULL, so a NULL in that column yields 0 rather than
                // defaultValue.
                return set.getInt(columnIndex);
            }
        } catch (Exception e) {
            // Catches every Exception, including one thrown while closing the statement, logs it
            // with the table name, and continues to the default return.
            ErrorLogger.error(decodeString298(errorIndex, errorKey) + tableName, e);
        }
        return defaultValue;
    }

    /**
     * Throws the given Throwable unchanged without declaring it. T is erased at run time, so the
     * cast checks nothing and checked exceptions pass through. The method never returns normally,
     * and its RuntimeException return type only lets a caller write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each decodeString method links its string call site once, caches it in its own cell, then invokes it.
    private static String decodeString372(int seed, long salt) {
        // Slot 0 of CallSiteLinkage.cells belongs to this method alone. A null cell means no link
        // result has been stored for it yet.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Linking calls bootstrapHandle, passes this class's lookup, the name argument and
                // decodeType as the requested type, and stores the result through keep. When two
                // threads link at once, keep lets the first store win, and both threads continue
                // with the stored cell.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                // A LinkageError is stored as well. This covers the BootstrapMethodError that site
                // wraps other failures in and a cached failure rethrown by bootstrapHandle, so
                // later calls rethrow that same error instead of retrying the link.
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }

        try {
            // get() throws the stored error if linking failed. invokeExact needs the call's type
            // to match exactly: int and long in, String out, as in decodeType. The (String) cast
            // is what sets the call's return type to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target or get() threw, checked or not, without wrapping
            // it, so callers see the target's own exception types.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Looks up the static bootstrap method "c" once and caches it.
    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap handle, while the decoding methods use slots 0 and 2 to 88
        // for their call sites. Slot numbers therefore do not follow method order, and any new
        // site needs a slot no other method uses, within the 89 cells.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // findStatic requires a static method named c in this class whose shape is exactly
                // bootstrapType: a Lookup, a String and a MethodType in, and an Object out.
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CallSiteStrings.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into a matching LinkageError by failure, so they
                // can be cached and rethrown like linkage errors. For example, a
                // NoSuchMethodException becomes a NoSuchMethodError.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                // A LinkageError thrown during the lookup itself is cached as is.
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }

        // Returns the cached handle or rethrows the cached error. Once a failure is stored, every
        // later call fails with that same error instance, and so does every decoding method that
        // has not linked yet.
        return (MethodHandle) linked.get();
    }

    /**
     * Shape of a bootstrap method: the caller's lookup, a name and the requested call type in, and
     * the call site out as Object. site later checks that the result really is a CallSite.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Type that every decodeString site is requested with: an int and a long in, a String out.
     * site compares the linked target's type with this exactly.
     */
    private static MethodType decodeType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decodeString338(int seed, long salt) {
        // Slot 2. This method passes the same name argument as decodeString372 yet links
        // separately, because each slot runs its own bootstrap call and keeps its own result.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString329(int seed, long salt) {
        // Slot 3. Its name argument recurs in stringAt64, decodeSite77 and decodeSite86, each of
        // which still links and caches in its own slot.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString331(int seed, long salt) {
        // Slot 4. A linking failure here is cached in slot 4 only, so other decoding methods are
        // unaffected, unless the failure came from bootstrapHandle, whose slot 1 all of them
        // depend on.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString294(int seed, long salt) {
        // Slot 5. When two first calls race, the losing thread's freshly linked site is discarded
        // by keep and never invoked.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString358(int seed, long salt) {
        // Slot 6. getTarget is read on every call, so a later setTarget on this MutableCallSite
        // would take effect at the next invocation.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString309(int seed, long salt) {
        // Slot 7. decodeString309_2 is a separate method with its own slot 21, so the two names
        // share only a prefix, not a cache entry.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(7, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString338_1_1(int seed, long salt) {
        // Slot 8. Its suffix distinguishes it from decodeString338, which caches in slot 2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(8, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString349(int seed, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(9, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString350(int seed, long salt) {
        // Slot 10. seed and salt pass straight to the target, and nothing here checks their range,
        // so any validation happens inside the linked target.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(10, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString351(int seed, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(11, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString322(int seed, long salt) {
        // Slot 12. AtomicReferenceArray.get has volatile read semantics, so a cell published by
        // another thread's compareAndSet is seen fully constructed.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(12, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString293(int seed, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(13, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString302(int seed, long salt) {
        // Slot 14. The null check and keep are not one atomic step, so two threads may both run
        // the bootstrap; keep still guarantees that only one result is stored.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(14, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString323(int seed, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(15, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString334(int seed, long salt) {
        // Slot 16. An Error from the target, or the cached error from get(), is caught by the
        // Throwable clause and rethrown unchanged by pass, never wrapped.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(16, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString345(int seed, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(17, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString346(int seed, long salt) {
        // Slot 18. After linking, each call costs one array read, one getTarget and one exact
        // invocation; the bootstrap never runs again for this slot.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(18, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString347(int seed, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(19, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString348(int seed, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(20, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString309_2(int seed, long salt) {
        // Slot 21, separate from decodeString309's slot 7 despite the shared prefix.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(21, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString318(int seed, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(22, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString319(int seed, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(23, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString360(int seed, long salt) {
        // Slot 24. Only LinkageError is caught while linking, and site wraps every non-Error
        // failure into one. Another Error, such as OutOfMemoryError, escapes uncached, so the next
        // call tries to link again.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(24, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString361(int seed, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(25, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString314(int seed, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(26, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString315(int seed, long salt) {
        // Slot 27. The index in cells.get and the two indexes passed to keep must all be 27. If
        // they differed, this method would read one cell while filling another and would relink on
        // every call.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(27, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString330(int seed, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(28, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString341(int seed, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(29, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString342(int seed, long salt) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(30, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString343(int seed, long salt) {
        // Slot 31, the last slot used by the decodeString methods; the stringAt methods continue
        // from slot 32.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed7", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(31, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // From the piece CallSiteStrings.5.java.

    private static String stringAt31(int index, long key) {
        // Same caching scheme as the decodeString methods, with the lookup and the linked site
        // held in locals first. The requested type comes from siteType(), and slot 32 opens the
        // stringAt group, which runs through slot 67.
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                // If bootstrapHandle, the bootstrap call or the type check in site fails with a
                // LinkageError, callSite is never assigned, and the catch stores the error in the
                // slot instead.
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3eda", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(32, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(32, null, e);
            }
        }
        try {
            // The (String) cast and the int and long arguments fix the invocation type. siteType()
            // has to produce (int, long)String, since site makes the target's type equal to it;
            // otherwise invokeExact throws WrongMethodTypeException on every call.
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt32(int index, long key) {
        // Slot 33. The lookup passed to the bootstrap is this class's own lookup from
        // MethodHandles.lookup(), created only on the linking path.
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3edd", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(33, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(33, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt33(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3ee0", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(34, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(34, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt34(int index, long key) {
        // Slot 35. Both keep calls use the same index as the get above, so a failed link and a
        // successful one land in the same cell.
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3ee3", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(35, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(35, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt35(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3ee6", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(36, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(36, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt36(int index, long key) {
        // Slot 37. If this slot holds a cached error, each call throws it from get() inside the
        // try, and pass rethrows it unchanged.
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3ee9", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(37, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(37, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt37(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3eec", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(38, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(38, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt38(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3eef", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(39, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(39, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt39(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3ef2", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(40, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(40, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt40(int index, long key) {
        // Slot 41. Callers receive exactly what the target returns, null included, because no
        // check follows invokeExact.
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(41);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3ef5", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(41, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(41, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt41(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(42);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3ef8", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(42, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(42, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt42(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(43);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3efb", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(43, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(43, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt43(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(44);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3efe", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(44, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(44, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt44(int index, long key) {
        // Slot 45. The callSite local is assigned only when site returns normally and is read only
        // by the keep call right after it.
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(45);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f01", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(45, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(45, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt45(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(46);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f04", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(46, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(46, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt46(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(47);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f07", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(47, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(47, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt47(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(48);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f0a", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(48, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(48, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt48(int index, long key) {
        // Slot 49. Concurrent first calls may each run the bootstrap, but all of them then invoke
        // the single site that keep published.
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(49);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f0d", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(49, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(49, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt49(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(50);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f10", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(50, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(50, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt50(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(51);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f13", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(51, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(51, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt51(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(52);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f16", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(52, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(52, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt52(int index, long key) {
        // Slot 53. An exception thrown by the target during invokeExact is not cached, because
        // only linking outcomes are stored, so a target failure can recur on each call.
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(53);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f19", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(53, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(53, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt53(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(54);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f1c", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(54, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(54, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt54(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(55);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f1f", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(55, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(55, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt55(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(56);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f22", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(56, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(56, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt56(int index, long key) {
        // Slot 57. siteType() is evaluated only while linking, so its result matters at most once
        // per stored slot.
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(57);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f25", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(57, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(57, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt57(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(58);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f28", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(58, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(58, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt58(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(59);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f2b", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(59, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(59, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt59(int index, long key) {
        // Slot 60. It is the last stringAt slot whose name argument differs from every earlier
        // slot; the next four repeat one name.
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(60);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3f2e", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(60, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(60, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt60(int index, long key) {
        // Slots 61 to 64, used by stringAt60 to stringAt63, pass one and the same name argument,
        // which slots 0 and 2 also use, yet each of them links and caches on its own.
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(61);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3e80", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(61, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(61, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt61(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(62);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3e80", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(62, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(62, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt62(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(63);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3e80", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(63, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(63, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt63(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(64);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3e80", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(64, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(64, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt64(int index, long key) {
        // Slot 65. It passes the same name argument as decodeString329 in slot 3, with a separate
        // link and cache.
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(65);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3e83", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(65, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(65, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt65(int index, long key) {
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(66);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3e86", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(66, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(66, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    private static String stringAt66(int index, long key) {
        // Slot 67, the last slot of the stringAt group; decodeSite67 continues at slot 68.
        CallSite callSite;
        CallSiteStrings.CallSiteLinkage linked = CallSiteStrings.CallSiteLinkage.cells.get(67);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                callSite = CallSiteStrings.CallSiteLinkage.site(bootstrapHandle(), lookup, "\u3e89", siteType());
                linked = CallSiteStrings.CallSiteLinkage.keep(67, callSite, null);
            } catch (LinkageError e) {
                linked = CallSiteStrings.CallSiteLinkage.keep(67, null, e);
            }
        }
        try {
            return ((String) ((CallSite) linked.get()).getTarget().invokeExact(index, key));
        } catch (Throwable t) {
            throw CallSiteStrings.CallSiteLinkage.pass(t);
        }
    }

    // From the piece CallSiteStrings.6.java.

    private static String decodeSite67(int index, long key) {
        // decodeSite67 through decodeSite87 use slots 68 to 88, always one more than the number in
        // the method name, following the same link-once-then-invoke pattern.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(68);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(68, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(68, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite68(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(69);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(69, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(69, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite69(int index, long key) {
        // Slot 70. A cached linkage error here is rethrown by get() and passed on by pass on every
        // later call.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(70);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(70, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(70, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite70(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(71);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(71, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(71, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite71(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(72);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(72, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(72, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite72(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(73);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(73, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(73, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite73(int index, long key) {
        // Slot 74. Its name argument matches the one decodeString350 passes in slot 10, which is
        // outside the order its neighbours follow; it still links in its own slot.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(74);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(74, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(74, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite74(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(75);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(75, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(75, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite75(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(76);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(76, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(76, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite76(int index, long key) {
        // Slot 77. It uses the same name argument as slot 0, with its own link and cache.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(77);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(77, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(77, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite77(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(78);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(78, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(78, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite78(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(79);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(79, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(79, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite79(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(80);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(80, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(80, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite80(int index, long key) {
        // Slot 81. The lookup, name and requested type travel to the bootstrap in that order, as
        // the arguments array that site receives.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(81);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(81, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(81, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite81(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(82);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(82, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(82, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite82(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(83);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(83, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(83, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite83(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(84);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(84, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(84, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite84(int index, long key) {
        // Slots 83 to 85, used by decodeSite82 to decodeSite84, repeat one name argument, each
        // with its own cell.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(85);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(85, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(85, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite85(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(86);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(86, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(86, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite86(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(87);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(87, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(87, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite87(int index, long key) {
        // Slot 88 is the highest index used anywhere. cells has length 89, so a new slot beyond
        // this one would make AtomicReferenceArray.get throw IndexOutOfBoundsException.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(88);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(88, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(88, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    // Caches each linked call site (or its linkage failure) once per slot.
    private static final class CallSiteLinkage {
        /**
         * 89 cells, indexed 0 to 88. keep only ever replaces a null, so once a cell holds a
         * result, failures included, keep does not overwrite it.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(89);
        /**
         * The linked object: a CallSite for the decoding methods or a MethodHandle for
         * bootstrapHandle. Every keep call in this class passes either a non-null value with a
         * null error or the reverse.
         */
        final Object value;
        /**
         * Linking failure to rethrow on every get(); null when linking succeeded.
         */
        final LinkageError error;

        /**
         * Plain holder with both fields final, so a published cell never changes after
         * construction.
         */
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Publishes a new cell only while the slot is still null and then returns whatever the
         * slot holds, so a thread that loses the race gets the winner's cell. For example, if
         * thread A links slot 5 while thread B fails to, and A's compareAndSet lands first, B's
         * keep returns A's working site and B's error is dropped.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the same stored LinkageError instance on every call, so its stack trace shows
         * the first failed link rather than the current caller.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Calls the bootstrap with the given arguments (lookup, name and requested type) and
         * accepts the result only if it is a CallSite whose target type equals arguments[2]. A
         * non-CallSite result, null included because null fails instanceof, raises
         * ClassCastException, and a type mismatch raises WrongMethodTypeException.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                CallSite site = (CallSite) result;
                // equals on a MethodType compares return and parameter types. If arguments[2] is
                // not an equal MethodType, the comparison is false and the exception follows.
                if (!site.getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                // Errors pass through unchanged. LinkageErrors thrown by the bootstrap therefore
                // keep their own type, while other Errors such as OutOfMemoryError escape the
                // callers' LinkageError catches.
                throw error;
            } catch (Throwable throwable) {
                // Everything else, including the ClassCastException and WrongMethodTypeException
                // thrown above, becomes a BootstrapMethodError. That class is a LinkageError, so
                // the callers' catch clauses cache it.
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Runs a bootstrap that yields a constant and converts its result through an identity
         * handle on the Class in arguments[2]. invoke applies asType conversions, so a boxed
         * result is unboxed for a primitive type, and an incompatible reference raises
         * ClassCastException. The first check rejects handles with fewer than two parameters or
         * whose first parameter is not Lookup.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // A non-Class arguments[2], or fewer than three arguments, throws here, and the
                // exception is wrapped in BootstrapMethodError by the catch below.
                Class<?> type = (Class<?>) arguments[2];
                return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is.
         * Otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
         * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything
         * else becomes IncompatibleClassChangeError, each keeping the message.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            // The default is built first and then replaced by the checks below. At most one of
            // them matches, because the three exception types are separate classes with no
            // subclass relation between them.
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            // initCause succeeds because an error built from a message alone has no cause yet. The
            // cause is the exception's own cause when present, otherwise the exception itself; for
            // example, a bare NoSuchMethodException becomes the cause of its NoSuchMethodError.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        // Rethrows any throwable unchecked; the return type only lets callers write "throw pass(...)".
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The cast to T is unchecked and erased, so nothing is checked at run time, and a
            // checked exception leaves without a throws clause naming it.
            throw (T) throwable;
        }
    }
}
