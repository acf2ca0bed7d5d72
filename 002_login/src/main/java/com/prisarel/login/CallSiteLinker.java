package com.prisarel.login;

/**
 * Holds only static state apart from the two final instance fields. Every value is derived at
 * class initialisation, so reading a field from another class's static initialiser before this one
 * has run would see 0.
 */
public class CallSiteLinker {
    private static int slot250;
    private static long slot180;
    private static long slot181;
    private static int slot184;
    private static int slot211;
    private static long slot198;
    private static int prefixTrim;
    private static long slot218;
    private static int slot213;
    private static long slot209;
    private static int slot141;
    private static long slot170;
    private static int slot87;
    private static long connectionTimeoutSeconds;
    private static long slot150;
    private static int slot94;
    private static long slot165;
    private static int minimumIdle;
    private static long slot137;
    private static int flag;
    private static int slot258;
    private static long slot130;
    private static int slot123;
    private static int slot240;
    private static long slot140;
    private static int slot159;
    private static long slot108;
    private static long slot235;
    private static long slot135;
    private static long slot63;
    private static int slot103;
    private static long slot224;
    private static int slot96;
    private static long hostKeyLow;
    private static long slot22;
    private static int slot93;
    private static long slot128;
    private static long slot144;
    private static int slot182;
    private static int slot129;
    private static long minLength;
    private static long slot239;
    private static long slot217;
    private static int slot207;
    private static int slot162;
    private static int slot88;
    private static long slot227;
    private static int slot163;
    private static long slot115;
    private static int maxBytes;
    /**
     * Field initialisers with values run before the static block, in textual order.
     * Integer.reverse(0) is 0, so slot2 starts as 0.
     */
    private static int slot2 = Integer.reverse(0);
    private static int slot166;
    private static int slot132;
    private static int slot164;
    private static long slot50;
    private static long slot189;
    private static long slot236;
    private static int slot243;
    private static int slot31;
    private static int slot153;
    private static long slot253;
    private static long slot79;
    private static long slot65;
    private static int slot49;
    private static int slot90;
    private static int save;
    private static int slot175;
    private static int slot251;
    private static long slot98;
    private static int slot148;
    private static long slot232;
    private static long slot256;
    private static int slot176;
    private static long slot147;
    private static long slot76;
    private static long hostKeyHigh;
    private static long seedValue;
    private static long slot167;
    private static int slot6;
    private static long slot157;
    private static long encryptKeyHigh;
    private static long slot107;
    private static int slot102;
    private static long encryptKeyLow;
    private static long slot57;
    private static long slot255;
    private static int slot34;
    private static int slot244;
    private static long slot21;
    private static long slot206;
    private static int slot40;
    private static long slot183;
    private static long slot178;
    private static int slot82;
    private static int slot199;
    private static long slot155;
    private static long slot233;
    private static int slot97;
    private static long slot51;
    private static int slot110;
    private static int slot237;
    private static long slot24;
    private static long slot92;
    private static int slot55;
    private static int slot29;
    private static long slot249;
    private static int slot195;
    private static int slot81;
    private static long slot186;
    private static long slot111;
    private static int slot84;
    private static long slot85;
    private static int slot41;
    private static long slot238;
    private static int slot46;
    private static int slot196;
    /**
     * Being final, this must be assigned exactly once in every constructor of the class.
     */
    private final LinkTarget linkTarget;
    private static int hostMask;
    private static int maskHigh;
    private static int slot1;
    private static int driverMask;
    private static int slot179;
    private static long slot121;
    private static long slot242;
    private static long slot158;
    private static int idleMask;
    private static long slot66;
    private static int slot116;
    private static long slot171;
    private static long slot173;
    private static int slot219;
    private static long slot168;
    private static int slot188;
    private static long slot208;
    private static int slot151;
    private static long offset;
    private static long slot89;
    private static long maxLifetimeMinutes;
    private static long slot226;
    private static long suffixTrim;
    private static int slot205;
    private static int slot146;
    private static long slot174;
    private static int slot120;
    private static long slot42;
    private static int dirty;
    private static int slot192;
    private static int slot62;
    private static long slot133;
    private static int slot134;
    private static int slot37;
    private static int slot32;
    private static int slot200;
    private static long timestamp;
    private static long slot77;
    private static long slot4;
    private static long slot83;
    private static String[] labels;
    private static long slot47;
    private static long slot187;
    private static int slot131;
    private static int slot204;
    private static long slot145;
    private static int slot185;
    private static long slot215;
    private static int slot69;
    private static int slot143;
    private static int portKeyLow;
    private static long slot230;
    private static long slot125;
    private static int slot228;
    private static int slot156;
    private static long slot56;
    private static int slot117;
    private static int seed;
    private static long slot161;
    private static int slot216;
    private static long slot177;
    private static long slot152;
    private static long slot160;
    private static long slot223;
    /**
     * Integer.reverse(-1) is -1, since all 32 bits are set. Reversing their order changes nothing.
     */
    private static int slot3 = Integer.reverse(-1);
    private static long slot221;
    private static long slot201;
    private static long slot252;
    private static int slot72;
    private static long nameKeyLow;
    private static int index;
    private static int slot126;
    private static long slot122;
    private static long slot234;
    private static long slot68;
    private static int maskMid;
    private static int slot44;
    private static long slot86;
    private static int slot257;
    private static int slot33;
    private static long slot229;
    private static int slot254;
    private static int portMask;
    private static long slot91;
    private static long slot220;
    private static int limit;
    private static int slot61;
    private static long slot95;
    private static int slot202;
    private static long slot71;
    private static int slot247;
    private static int hostMaskLow;
    private static int index2;
    private static long slot60;
    private static int slot58;
    private static long slot104;
    private static int slot136;
    private static int slot28;
    private static int slot38;
    private static int slot99;
    private static int slot172;
    private static int logEnabled;
    private static long counter;
    private static long mask;
    private static int slot78;
    private static long slot39;
    private static int pageCode;
    private static int slot210;
    private static int slot75;
    private static long slot142;
    private static long slot149;
    private static int slot225;
    private static long slot101;
    private static int slot222;
    private static long slot74;
    private static long slot212;
    private static long slot241;
    private static int slot109;
    private static long slot73;
    private static int slot59;
    private static int userMask;
    private static long slot43;
    private static long slot80;
    private static long slot154;
    private static long slot231;
    private static int slot169;
    private static long slot35;
    private static long slot203;
    private static long slot248;
    private static int slot64;
    private static long slot48;
    private static int slot127;
    private static int slot67;
    private static int slot139;
    private static int slot53;
    /**
     * Final like linkTarget, so it too must be assigned exactly once per constructor.
     */
    private final LinkContext linkContext;
    private static int slot214;
    private static int schemaKey;
    private static int slot114;
    private static int slot106;
    private static long slot197;
    private static long slot193;
    private static int slot118;
    private static long slot45;
    private static long slot100;
    private static int slot191;
    private static long slot112;
    private static long slot194;
    private static long hostKeyMid;
    private static int slot52;
    private static String[] keys;
    private static long slot36;
    private static int slot105;
    private static long slot190;
    private static long slot119;
    private static int slot124;
    private static int slot113;
    private static long slot70;
    private static long slot138;
    private static long slot245;
    /**
     * The same long literal is reversed for timestamp, seedValue, offset, mask and many slots
     * below. All of those fields hold one identical value, and changing the literal here alone
     * would make slot5 differ from them.
     */
    private static long slot5 = Long.reverse(-5601625258903315272L);
    private static int slot246;
    private static long slot54;

    static {
        // Assignments run top to bottom. Anything read later in this block, slot257 and slot258 in
        // particular, must be assigned before that read. Otherwise it is still the default 0.
        CallSiteLinker.slot6 = Integer.reverse(0);
        // The form x >>> n | x << ~n + 1 is a right rotation by n. ~n + 1 equals -n in two's
        // complement, and int shift distances use only the low 5 bits (n mod 32). Here 178 mod 32
        // = 18 and -178 mod 32 = 14, so 262144 (2^18) >>> 18 = 1 and 2^18 << 14 = 2^32, which
        // overflows to 0. seed is 1.
        CallSiteLinker.seed = 262144 >>> 178 | 262144 << ~178 + 1;
        CallSiteLinker.suffixTrim = Long.reverse(-557593676248359752L);
        CallSiteLinker.hostKeyLow = Long.reverse(5332261958806667264L);
        CallSiteLinker.index = Integer.reverse(0);
        CallSiteLinker.minimumIdle = Integer.reverse(1073741824);
        // Long.reverse flips the order of all 64 bits, so the result depends on every bit of the
        // literal. Editing a single digit changes unrelated high and low bits.
        CallSiteLinker.timestamp = Long.reverse(-5601625258903315272L);
        // Rotating 0 by any distance gives 0, so dirty is 0.
        CallSiteLinker.dirty = 0 >>> 164 | 0 << ~164 + 1;
        // & ~0 masks with all 32 bits set, so it never changes the rotated value. Only the
        // rotation decides portMask.
        CallSiteLinker.portMask = (402653184 >>> 59 | 402653184 << ~59 + 1) & ~0;
        CallSiteLinker.minLength = Long.reverse(-557593676248359752L);
        CallSiteLinker.counter = Long.reverse(5332261958806667264L);
        // Integer.reverse(Integer.MIN_VALUE) moves the sign bit to bit 0, so save is 1.
        CallSiteLinker.save = Integer.reverse(Integer.MIN_VALUE);
        // -63 is written directly instead of ~63 + 1; the two are equal. 63 mod 32 = 31 and -63
        // mod 32 = 1, so 2 >>> 31 = 0 and 2 << 1 = 4. pageCode is 4.
        CallSiteLinker.pageCode = (2 >>> 63 | 2 << -63) & ~0;
        CallSiteLinker.seedValue = Long.reverse(-5601625258903315272L);
        CallSiteLinker.flag = 4194304 >>> 54 | 4194304 << -54;
        CallSiteLinker.index2 = (83886080 >>> 216 | 83886080 << -216) & ~0;
        // limit is -1, because reversing an all-ones value keeps it all ones.
        CallSiteLinker.limit = Integer.reverse(-1);
        CallSiteLinker.offset = Long.reverse(-5601625258903315272L);
        CallSiteLinker.userMask = (0 >>> 234 | 0 << -234) & ~0;
        CallSiteLinker.slot1 = Integer.reverse(1610612736);
        CallSiteLinker.nameKeyLow = Long.reverse(-557593676248359752L);
        CallSiteLinker.hostKeyMid = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot28 = Integer.reverse(-536870912);
        // Rotating -1 by any distance keeps all bits set, so maskMid is -1. The same holds for
        // every rotation of -1 below.
        CallSiteLinker.maskMid = (-1 >>> 36 | -1 << ~36 + 1) & ~0;
        CallSiteLinker.mask = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot29 = Integer.reverse(0);
        // 84 mod 32 = 20. 1048576 is 2^20, so >>> 20 gives 1, while << 12 reaches 2^32 and
        // overflows to 0. maxBytes is 1.
        CallSiteLinker.maxBytes = 1048576 >>> 84 | 1048576 << ~84 + 1;
        CallSiteLinker.maskHigh = (67108864 >>> 23 | 67108864 << -23) & ~0;
        CallSiteLinker.slot24 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot21 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot31 = (0 >>> 136 | 0 << ~136 + 1) & ~0;
        CallSiteLinker.slot32 = (0 >>> 204 | 0 << -204) & ~0;
        CallSiteLinker.slot33 = 0 >>> 225 | 0 << -225;
        CallSiteLinker.slot34 = Integer.reverse(-1879048192);
        CallSiteLinker.slot35 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot36 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot37 = (0 >>> 53 | 0 << -53) & ~0;
        CallSiteLinker.slot38 = (40960 >>> 140 | 40960 << ~140 + 1) & ~0;
        CallSiteLinker.slot39 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot40 = (2816 >>> 40 | 2816 << -40) & ~0;
        CallSiteLinker.slot22 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot41 = (1572864 >>> 17 | 1572864 << ~17 + 1) & ~0;
        CallSiteLinker.slot42 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot43 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot44 = Integer.reverse(-1342177280);
        CallSiteLinker.slot45 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot46 = Integer.reverse(1879048192);
        CallSiteLinker.slot47 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot48 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot49 = (61440 >>> 236 | 61440 << -236) & ~0;
        CallSiteLinker.slot50 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot51 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot52 = Integer.reverse(134217728);
        CallSiteLinker.slot53 = (-1 >>> 54 | -1 << ~54 + 1) & ~0;
        CallSiteLinker.slot54 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot55 = Integer.reverse(-2013265920);
        CallSiteLinker.slot56 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot57 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot58 = Integer.reverse(1207959552);
        CallSiteLinker.slot59 = -1 >>> 197 | -1 << -197;
        CallSiteLinker.slot60 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot61 = (1245184 >>> 16 | 1245184 << ~16 + 1) & ~0;
        CallSiteLinker.slot62 = -1 >>> 49 | -1 << ~49 + 1;
        CallSiteLinker.slot63 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot64 = 167772160 >>> 151 | 167772160 << ~151 + 1;
        CallSiteLinker.slot65 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot66 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot67 = Integer.reverse(-1476395008);
        CallSiteLinker.slot68 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot69 = Integer.reverse(1744830464);
        CallSiteLinker.slot70 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot71 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot72 = -2147483637 >>> 127 | -2147483637 << -127;
        CallSiteLinker.slot73 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot74 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot75 = Integer.reverse(402653184);
        CallSiteLinker.slot76 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot77 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot78 = Integer.reverse(-1744830464);
        CallSiteLinker.slot79 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot80 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot81 = (0 >>> 123 | 0 << ~123 + 1) & ~0;
        CallSiteLinker.slot82 = 109051904 >>> 182 | 109051904 << ~182 + 1;
        CallSiteLinker.slot83 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot84 = 55296 >>> 75 | 55296 << ~75 + 1;
        CallSiteLinker.slot85 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot86 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot87 = Integer.reverse(939524096);
        CallSiteLinker.slot88 = Integer.reverse(-1);
        CallSiteLinker.slot89 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot90 = -2147483634 >>> 63 | -2147483634 << -63;
        CallSiteLinker.slot91 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot92 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot93 = Integer.reverse(0);
        CallSiteLinker.slot94 = Integer.reverse(2013265920);
        CallSiteLinker.slot95 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot96 = Integer.reverse(-134217728);
        CallSiteLinker.slot97 = -1 >>> 145 | -1 << -145;
        CallSiteLinker.slot98 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot99 = (16 >>> 31 | 16 << ~31 + 1) & ~0;
        CallSiteLinker.slot100 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot101 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot102 = Integer.reverse(0);
        CallSiteLinker.slot103 = Integer.reverse(-2080374784);
        CallSiteLinker.slot104 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot105 = (0 >>> 57 | 0 << ~57 + 1) & ~0;
        CallSiteLinker.slot106 = Integer.reverse(1140850688);
        CallSiteLinker.slot107 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot108 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot109 = Integer.reverse(0);
        CallSiteLinker.slot110 = Integer.reverse(-1006632960);
        CallSiteLinker.slot111 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot112 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot113 = Integer.reverse(0);
        CallSiteLinker.slot114 = Integer.reverse(603979776);
        CallSiteLinker.slot115 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot116 = 0 >>> 131 | 0 << -131;
        CallSiteLinker.slot117 = Integer.reverse(-1543503872);
        CallSiteLinker.slot118 = Integer.reverse(-1);
        CallSiteLinker.slot119 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot120 = -1073741820 >>> 157 | -1073741820 << ~157 + 1;
        CallSiteLinker.slot121 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot122 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot123 = (0 >>> 6 | 0 << ~6 + 1) & ~0;
        CallSiteLinker.slot124 = Integer.reverse(-469762048);
        CallSiteLinker.slot125 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot126 = (40 >>> 160 | 40 << -160) & ~0;
        CallSiteLinker.slot127 = (-1 >>> 179 | -1 << ~179 + 1) & ~0;
        CallSiteLinker.slot128 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot129 = Integer.reverse(-1811939328);
        CallSiteLinker.slot130 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot131 = Integer.reverse(1409286144);
        CallSiteLinker.slot132 = Integer.reverse(-1);
        CallSiteLinker.slot133 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot134 = Integer.reverse(-738197504);
        CallSiteLinker.slot135 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot136 = Integer.reverse(872415232);
        CallSiteLinker.slot137 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot138 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot139 = 1440 >>> 197 | 1440 << -197;
        CallSiteLinker.slot140 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot141 = Integer.reverse(1946157056);
        CallSiteLinker.slot142 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot143 = 788529152 >>> 120 | 788529152 << -120;
        CallSiteLinker.slot144 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot145 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot146 = Integer.reverse(201326592);
        CallSiteLinker.slot147 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot148 = 25088 >>> 105 | 25088 << ~105 + 1;
        CallSiteLinker.slot149 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot150 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot151 = (102400 >>> 75 | 102400 << -75) & ~0;
        CallSiteLinker.slot152 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot153 = (408 >>> 195 | 408 << -195) & ~0;
        CallSiteLinker.slot154 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot155 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot156 = Integer.reverse(738197504);
        CallSiteLinker.slot157 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot158 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot159 = Integer.reverse(-1409286144);
        CallSiteLinker.slot160 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot161 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot162 = Integer.reverse(0);
        CallSiteLinker.slot163 = Integer.reverse(1811939328);
        CallSiteLinker.slot164 = (-1 >>> 34 | -1 << ~34 + 1) & ~0;
        CallSiteLinker.slot165 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot166 = Integer.reverse(-335544320);
        CallSiteLinker.slot167 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot168 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot169 = Integer.reverse(469762048);
        CallSiteLinker.slot170 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot171 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot172 = (116736 >>> 75 | 116736 << -75) & ~0;
        CallSiteLinker.slot173 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot174 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot175 = Integer.reverse(0);
        CallSiteLinker.slot176 = 486539264 >>> 23 | 486539264 << -23;
        CallSiteLinker.slot177 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot178 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot179 = (15104 >>> 200 | 15104 << -200) & ~0;
        CallSiteLinker.slot180 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot181 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot182 = 2013265920 >>> 89 | 2013265920 << -89;
        CallSiteLinker.slot183 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot184 = Integer.reverse(0);
        CallSiteLinker.slot185 = Integer.reverse(-1140850688);
        CallSiteLinker.slot186 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot187 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot188 = 126976 >>> 171 | 126976 << ~171 + 1;
        CallSiteLinker.slot189 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot190 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot191 = Integer.reverse(0);
        CallSiteLinker.slot192 = (264241152 >>> 54 | 264241152 << -54) & ~0;
        CallSiteLinker.slot193 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot194 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot195 = Integer.reverse(0);
        CallSiteLinker.slot196 = Integer.reverse(33554432);
        CallSiteLinker.slot197 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot198 = Long.reverse(5332261958806667264L);
        // 96 and -96 are both multiples of 32, so both shifts are by 0 and slot199 is 65.
        CallSiteLinker.slot199 = 65 >>> 96 | 65 << -96;
        CallSiteLinker.slot200 = Integer.reverse(-1);
        CallSiteLinker.slot201 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot202 = 8448 >>> 103 | 8448 << ~103 + 1;
        CallSiteLinker.slot203 = Long.reverse(-5601625258903315272L);
        // Shifting by 32 or -32 is a shift by 0 for an int, so slot204 is 67. The & ~0 has no
        // effect.
        CallSiteLinker.slot204 = (67 >>> 32 | 67 << -32) & ~0;
        CallSiteLinker.slot205 = (-1 >>> 235 | -1 << -235) & ~0;
        CallSiteLinker.slot206 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot207 = Integer.reverse(570425344);
        CallSiteLinker.slot208 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot209 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot210 = Integer.reverse(-1577058304);
        CallSiteLinker.hostMaskLow = -1 >>> 6 | -1 << ~6 + 1;
        CallSiteLinker.hostKeyHigh = Long.reverse(-5601625258903315272L);
        CallSiteLinker.idleMask = 36700160 >>> 115 | 36700160 << ~115 + 1;
        CallSiteLinker.slot211 = Integer.reverse(-1);
        CallSiteLinker.slot212 = Long.reverse(-5601625258903315272L);
        // ~0 + 1 is 0, so both shifts are by zero and slot213 is 71 | 71 = 71.
        CallSiteLinker.slot213 = 71 >>> 0 | 71 << ~0 + 1;
        CallSiteLinker.slot214 = Integer.reverse(-1);
        CallSiteLinker.slot215 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot216 = 1073741826 >>> 251 | 1073741826 << -251;
        CallSiteLinker.slot217 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot218 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot219 = Integer.reverse(-1845493760);
        CallSiteLinker.slot220 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot221 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot222 = Integer.reverse(1375731712);
        CallSiteLinker.slot223 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot224 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot225 = 39321600 >>> 51 | 39321600 << -51;
        CallSiteLinker.slot226 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot227 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot228 = (19456 >>> 168 | 19456 << ~168 + 1) & ~0;
        CallSiteLinker.slot229 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot230 = Long.reverse(5332261958806667264L);
        CallSiteLinker.hostMask = (-1711276032 >>> 217 | -1711276032 << ~217 + 1) & ~0;
        CallSiteLinker.encryptKeyHigh = Long.reverse(-557593676248359752L);
        CallSiteLinker.encryptKeyLow = Long.reverse(5332261958806667264L);
        CallSiteLinker.schemaKey = Integer.reverse(1912602624);
        CallSiteLinker.slot231 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot232 = Long.reverse(5332261958806667264L);
        CallSiteLinker.driverMask = (2528 >>> 5 | 2528 << ~5 + 1) & ~0;
        CallSiteLinker.slot233 = Long.reverse(-5601625258903315272L);
        // -2 mod 32 = 30. 320 >>> 2 = 80, and 320 << 30 keeps only bit 6 of 320 (value 64) shifted
        // to bit 36, which is beyond 32 bits, so that half is 0. prefixTrim is 80.
        CallSiteLinker.prefixTrim = 320 >>> 2 | 320 << -2;
        CallSiteLinker.slot234 = Long.reverse(-5601625258903315272L);
        // Same literal as save, so logEnabled is also 1.
        CallSiteLinker.logEnabled = Integer.reverse(Integer.MIN_VALUE);
        CallSiteLinker.portKeyLow = (10616832 >>> 145 | 10616832 << -145) & ~0;
        CallSiteLinker.slot235 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot236 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot237 = (2686976 >>> 143 | 2686976 << ~143 + 1) & ~0;
        CallSiteLinker.slot238 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot239 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot240 = (166 >>> 161 | 166 << ~161 + 1) & ~0;
        CallSiteLinker.slot241 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot242 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot243 = Integer.reverse(704643072);
        CallSiteLinker.slot244 = Integer.reverse(-1);
        CallSiteLinker.slot245 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot246 = (671088640 >>> 58 | 671088640 << ~58 + 1) & ~0;
        CallSiteLinker.slot247 = (85 >>> 192 | 85 << -192) & ~0;
        CallSiteLinker.slot248 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot249 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot250 = Integer.reverse(1342177280);
        CallSiteLinker.slot251 = 360710144 >>> 246 | 360710144 << ~246 + 1;
        CallSiteLinker.slot252 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot253 = Long.reverse(5332261958806667264L);
        CallSiteLinker.maxLifetimeMinutes = Long.reverse(8646911284551352320L);
        CallSiteLinker.slot254 = 5701632 >>> 208 | 5701632 << ~208 + 1;
        CallSiteLinker.slot255 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot256 = Long.reverse(5332261958806667264L);
        CallSiteLinker.connectionTimeoutSeconds = Long.reverse(-6917529027641081856L);
        // slot257 sets the length of keys two lines below, so it must stay assigned before that
        // allocation. 131 mod 32 = 3 and -131 mod 32 = 29. 704 >>> 3 = 88, and 704 << 29 pushes
        // every set bit (6, 7 and 9) past bit 31, giving 0. slot257 is 88.
        CallSiteLinker.slot257 = (704 >>> 131 | 704 << -131) & ~0;
        // slot258 sets the length of labels. 436207616 has bits 25, 27 and 28 set. Reversing maps
        // them to bits 6, 4 and 3, giving 64 + 16 + 8 = 88. Both arrays are therefore the same
        // length, 88.
        CallSiteLinker.slot258 = Integer.reverse(436207616);
        // A negative length here would throw NegativeArraySizeException during class
        // initialisation, and the class would fail to load. A zero length would give an empty
        // array. Every element starts as null.
        CallSiteLinker.keys = new String[CallSiteLinker.slot257];
        // Allocated after slot258 is assigned. Moving it above line 558 would size the array from
        // the default 0.
        CallSiteLinker.labels = new String[CallSiteLinker.slot258];
        // Called last, after both arrays exist with their computed lengths. Moving this call above
        // lines 559 and 560 would have it run while keys and labels are still null. If it throws,
        // initialisation of the class fails, and later uses of the class raise
        // NoClassDefFoundError.
        decryptStrings();
    }
}
