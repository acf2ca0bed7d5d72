package com.prisarel.login;
import java.util.UUID;

/**
 * Package-private instance fields can be read and written directly by any class in
 * com.prisarel.login; only lock is public. Instance state and the static constants are independent:
 * the static block runs once per class load, not once per session.
 */
public class LoginSession {
  // Opaque constants, set once in the static block and read by the class's other members.
  private static int opaqueInt87;
  private static long opaqueLong80;
  private static long opaqueLong293;
  /**
   * Reference field with no initializer, so it is null until something in the package assigns it.
   * Callers must handle null.
   */
  String ip;
  private static long opaqueLong85;
  private static long opaqueLong124;
  private static int opaqueInt98;
  private static int opaqueInt119;
  private static int opaqueInt286;
  private static int opaqueInt23;
  private static long opaqueLong186;
  private static int opaqueInt239;
  private static long opaqueLong100;
  private static int opaqueInt270;
  private static long opaqueLong169;
  private static int opaqueInt147;
  private static long opaqueLong7;
  private static long opaqueLong55;
  private static int opaqueInt4;
  /**
   * Final, so it is assigned exactly once per instance and never reassigned. Anything holding this
   * session sees the same manager for its whole life.
   */
  final LoginManager manager;
  private static int opaqueInt225;
  private static int opaqueInt102;
  /**
   * Null by default. It is a separate field from clientId and lastSessionId, so setting one never
   * fills in the others.
   */
  UUID bedrockId;
  private static int opaqueInt53;
  private static int opaqueInt88;
  private static long opaqueLong271;
  private static int opaqueInt257;
  private static long opaqueLong204;
  private static int opaqueInt20;
  private static int opaqueInt153;
  private static int opaqueInt16;
  private static int opaqueInt72;
  private static long opaqueLong291;
  private static long opaqueLong256;
  private static long opaqueLong140;
  private static int opaqueInt3;
  private static long opaqueLong210;
  private static int opaqueInt262;
  private static long opaqueLong83;
  private static long opaqueLong77;
  private static long opaqueLong158;
  private static int opaqueInt67;
  private static int opaqueInt260;
  private static long opaqueLong218;
  /**
   * Final like manager. The reference cannot change, but the LoginUser it points to may still
   * change through its own methods.
   */
  final LoginUser user;
  private static int opaqueInt66;
  private static long opaqueLong245;
  private static long opaqueLong58;
  private static int opaqueInt194;
  private static long opaqueLong269;
  private static int opaqueInt185;
  private static int opaqueInt40;
  private static long opaqueLong211;
  private static int opaqueInt32;
  private static long opaqueLong222;
  private static long opaqueLong131;
  private static int opaqueInt277;
  private static int opaqueInt13;
  private static int opaqueInt117;
  private static int opaqueInt182;
  private static int opaqueInt2;
  private static int opaqueInt71;
  private static long opaqueLong246;
  private static long opaqueLong208;
  private static long opaqueLong288;
  private static long opaqueLong34;
  private static int opaqueInt56;
  private static long opaqueLong143;
  private static long opaqueLong159;
  private static long opaqueLong142;
  private static long opaqueLong139;
  private static long opaqueLong197;
  private static long opaqueLong226;
  private static long opaqueLong41;
  private static int opaqueInt133;
  private static long opaqueLong219;
  private static long opaqueLong173;
  private static int opaqueInt78;
  private static int opaqueInt209;
  private static int opaqueInt244;
  private static int opaqueInt150;
  private static int opaqueInt259;
  private static long opaqueLong126;
  private static long opaqueLong146;
  private static long opaqueLong235;
  private static long opaqueLong188;
  private static long opaqueLong42;
  private static int opaqueInt141;
  private static long opaqueLong60;
  private static long opaqueLong201;
  private static long opaqueLong152;
  private static int opaqueInt241;
  private static int opaqueInt81;
  private static int opaqueInt12;
  private static int opaqueInt43;
  private static int opaqueInt65;
  private static long opaqueLong290;
  private static int opaqueInt135;
  private static long opaqueLong25;
  private static long opaqueLong189;
  private static long opaqueLong251;
  private static int opaqueInt255;
  private static long opaqueLong200;
  private static long opaqueLong163;
  private static int opaqueInt6;
  private static int opaqueInt107;
  private static int opaqueInt90;
  private static long opaqueLong281;
  private static long opaqueLong229;
  private static int opaqueInt47;
  private static long opaqueLong113;
  private static int opaqueInt122;
  /**
   * Null until assigned. Comparisons on it need a null check or Objects.equals.
   */
  String name;
  private static int opaqueInt205;
  private static long opaqueLong264;
  private static int opaqueInt236;
  private static int opaqueInt151;
  private static long opaqueLong193;
  private static int opaqueInt136;
  private static int opaqueInt84;
  private static int opaqueInt26;
  private static long opaqueLong52;
  private static int opaqueInt238;
  private static long opaqueLong154;
  private static long opaqueLong253;
  private static long opaqueLong276;
  private static long opaqueLong279;
  private static long opaqueLong258;
  private static int opaqueInt68;
  private static long opaqueLong19;
  private static long opaqueLong49;
  private static int opaqueInt280;
  private static int opaqueInt206;
  private static int opaqueInt29;
  private static long opaqueLong82;
  private static int opaqueInt14;
  private static long opaqueLong179;
  private static long opaqueLong249;
  private static long opaqueLong273;
  private static int opaqueInt292;
  private static long opaqueLong137;
  private static int opaqueInt272;
  /**
   * Null until assigned. Kept apart from clientId, so a session can carry one without the other.
   */
  UUID lastSessionId;
  private static long opaqueLong266;
  private static int opaqueInt96;
  private static long opaqueLong275;
  private static long opaqueLong284;
  private static int opaqueInt233;
  private static long opaqueLong164;
  private static int opaqueInt221;
  private static long opaqueLong183;
  private static int opaqueInt110;
  private static long opaqueLong178;
  private static int opaqueInt70;
  /**
   * Static field initializers and static blocks run in source order, so this value and opaqueInt1
   * are already set when the static block starts. Unary ~ binds tighter than +, so ~26 + 1 is -26,
   * and the expression is the same rotation as x >>> 26 | x << -26.
   */
  private static int opaqueInt0 = (67108864 >>> 26 | 67108864 << ~26 + 1) & ~0;
  /**
   * Boxed Long, unlike the primitive timestamps below. It can be null, and unboxing it into a long
   * while null throws NullPointerException.
   */
  Long lastLoginTime;
  private static long opaqueLong161;
  private static long opaqueLong224;
  private static long opaqueLong237;
  private static int opaqueInt61;
  private static int opaqueInt289;
  private static int opaqueInt24;
  private static int opaqueInt247;
  private static long opaqueLong207;
  private static int opaqueInt160;
  private static long opaqueLong240;
  private static int opaqueInt93;
  private static long opaqueLong216;
  private static long opaqueLong134;
  private static long opaqueLong181;
  private static long opaqueLong118;
  private static int opaqueInt104;
  private static int opaqueInt165;
  private static long opaqueLong86;
  private static long opaqueLong184;
  private static int opaqueInt130;
  private static long opaqueLong45;
  private static int opaqueInt172;
  private static int opaqueInt228;
  private static int opaqueInt10;
  private static int opaqueInt162;
  /**
   * Null by default. Nothing here requires it to match bedrockId or lastSessionId.
   */
  UUID clientId;
  private static int opaqueInt202;
  private static long opaqueLong73;
  private static long opaqueLong195;
  private static int opaqueInt274;
  private static int opaqueInt199;
  private static long opaqueLong46;
  private static int opaqueInt114;
  private static int opaqueInt101;
  private static int opaqueInt267;
  private static int opaqueInt75;
  private static int opaqueInt144;
  private static long opaqueLong95;
  private static int opaqueInt132;
  private static int opaqueInt252;
  private static int opaqueInt155;
  private static int opaqueInt108;
  private static long opaqueLong76;
  private static int opaqueInt27;
  private static int opaqueInt111;
  private static int opaqueInt168;
  private static long opaqueLong105;
  private static long opaqueLong109;
  private static long opaqueLong232;
  private static long opaqueLong112;
  private static int opaqueInt5;
  private static long opaqueLong97;
  private static int opaqueInt217;
  private static long opaqueLong18;
  private static int opaqueInt44;
  /**
   * Public and final, so every thread that synchronizes on it uses the same monitor for this
   * session. Replacing it with a new object would split callers across different monitors. Each
   * instance gets its own lock, so sessions never block one another through it.
   */
  public final Object lock = new Object();
  private static long opaqueLong166;
  private static long opaqueLong145;
  private static int opaqueInt92;
  private static int opaqueInt127;
  /**
   * Integer.reverse(0) is 0, and this initializer also runs before the static block.
   */
  private static int opaqueInt1 = Integer.reverse(0);
  private static int opaqueInt215;
  private static long opaqueLong30;
  private static long opaqueLong116;
  /**
   * Primitive, so it starts at 0 rather than null. A reader cannot tell "never set" from 0 unless
   * the writer avoids storing 0.
   */
  long lastActivity;
  private static long opaqueLong198;
  private static int opaqueInt35;
  private static int opaqueInt227;
  private static long opaqueLong285;
  private static int opaqueInt212;
  private static long opaqueLong103;
  private static int opaqueInt187;
  private static int opaqueInt11;
  private static long opaqueLong214;
  private static int opaqueInt175;
  private static int opaqueInt180;
  private static long opaqueLong115;
  private static int opaqueInt79;
  private static long opaqueLong121;
  private static long opaqueLong176;
  private static int opaqueInt192;
  private static long opaqueLong91;
  private static int opaqueInt125;
  private static int opaqueInt157;
  private static long opaqueLong167;
  private static long opaqueLong254;
  /**
   * Same default as lastActivity: 0 until assigned, never null.
   */
  long lastSeen;
  private static int opaqueInt230;
  private static int opaqueInt31;
  private static int opaqueInt28;
  private static long opaqueLong89;
  private static int opaqueInt33;
  private static int opaqueInt59;
  private static long opaqueLong37;
  private static long opaqueLong64;
  private static int opaqueInt174;
  private static long opaqueLong2;
  private static long opaqueLong294;
  private static long opaqueLong282;
  private static long opaqueLong63;
  private static int opaqueInt69;
  /**
   * Null until assigned.
   */
  String label;
  /**
   * Assigned inside the static block just before stringCache is allocated from it. Until then it
   * is 0.
   */
  private static int stringCacheSize;
  private static int opaqueInt203;
  private static int opaqueInt21;
  private static long opaqueLong99;
  private static long opaqueLong191;
  private static long opaqueLong156;
  private static int opaqueInt9;
  private static int opaqueInt196;
  private static int opaqueInt15;
  private static int opaqueInt220;
  /**
   * Null until the static block allocates it at the end of class initialization. Any static access
   * that runs earlier would hit null.
   */
  private static String[] stringCache;
  private static long opaqueLong170;
  private static int opaqueInt48;
  private static int opaqueInt268;
  /**
   * Null until allocated from stringTableSize in the static block.
   */
  private static String[] stringTable;
  private static long opaqueLong94;
  private static int opaqueInt231;
  private static int opaqueInt120;
  private static int opaqueInt148;
  private static long opaqueLong106;
  private static long opaqueLong123;
  private static long opaqueLong8;
  private static int opaqueInt51;
  private static int opaqueInt287;
  private static long opaqueLong278;
  private static long opaqueLong234;
  private static int opaqueInt265;
  private static long opaqueLong261;
  private static int opaqueInt22;
  private static int opaqueInt213;
  private static int opaqueInt39;
  private static int opaqueInt250;
  private static long opaqueLong129;
  private static int opaqueInt17;
  private static int opaqueInt190;
  private static int opaqueInt177;
  private static int opaqueInt50;
  private static long opaqueLong242;
  private static long opaqueLong243;
  private static long opaqueLong248;
  private static int opaqueInt62;
  private static long opaqueLong128;
  private static int opaqueInt57;
  private static long opaqueLong149;
  private static long opaqueLong38;
  private static int opaqueInt171;
  private static long opaqueLong54;
  /**
   * Must be assigned before stringTable is created, because the array length is read from it.
   */
  private static int stringTableSize;
  private static int opaqueInt223;
  private static int opaqueInt138;
  private static int opaqueInt36;
  private static long opaqueLong74;
  private static long opaqueLong263;
  private static int opaqueInt283;

  static {
    // Integer.reverse mirrors the 32 bits end to end. Integer.reverse(Integer.MIN_VALUE) is 1,
    // Integer.reverse(0) is 0 and Integer.reverse(-1) is -1.
    opaqueInt2 = Integer.reverse(Integer.MIN_VALUE);
    opaqueInt3 = Integer.reverse(0);
    opaqueInt4 = Integer.reverse(Integer.MIN_VALUE);
    // Java uses only the low 5 bits of an int shift distance, so x >>> n | x << -n is
    // Integer.rotateRight(x, n & 31). For example, 205 & 31 is 13, because 205 = 6 * 32 + 13. With
    // x = 0 the result is 0 for any distance.
    opaqueInt5 = 0 >>> 205 | 0 << -205;
    opaqueInt6 = Integer.reverse(0);
    // Long.reverse mirrors all 64 bits. The same two literals recur in pairs through this block,
    // so each pair of long fields ends up holding the same two values.
    opaqueLong7 = Long.reverse(-6684551374275065296L);
    opaqueLong8 = Long.reverse(-3458764513820540928L);
    opaqueInt9 = Integer.reverse(0);
    // ~0 has every bit set, so & ~0 leaves the value unchanged. The distance 108 reduces to 108 &
    // 31 = 12.
    opaqueInt10 = (4096 >>> 108 | 4096 << ~108 + 1) & ~0;
    opaqueInt11 = 0 >>> 86 | 0 << -86;
    opaqueInt12 = Integer.reverse(Integer.MIN_VALUE);
    opaqueInt13 = Integer.reverse(0);
    opaqueInt14 = Integer.reverse(0);
    opaqueInt15 = Integer.reverse(Integer.MIN_VALUE);
    // ~20 + 1 is -20, so this is rotateRight(0, 20), which is 0.
    opaqueInt16 = 0 >>> 20 | 0 << ~20 + 1;
    opaqueInt17 = 2097152 >>> 21 | 2097152 << -21;
    opaqueLong18 = Long.reverse(-6684551374275065296L);
    opaqueLong19 = Long.reverse(-3458764513820540928L);
    opaqueInt20 = 0 >>> 224 | 0 << ~224 + 1;
    opaqueInt21 = (4096 >>> 76 | 4096 << -76) & ~0;
    opaqueInt22 = (0 >>> 18 | 0 << -18) & ~0;
    opaqueInt23 = 32768 >>> 14 | 32768 << -14;
    // -1 has every bit set, so rotating it by any distance yields -1.
    opaqueInt24 = -1 >>> 193 | -1 << -193;
    opaqueLong25 = Long.reverse(8303428185613945392L);
    opaqueInt26 = 0 >>> 62 | 0 << -62;
    opaqueInt27 = 32768 >>> 79 | 32768 << ~79 + 1;
    opaqueInt28 = (0 >>> 200 | 0 << ~200 + 1) & ~0;
    opaqueInt29 = 48 >>> 36 | 48 << -36;
    opaqueLong30 = Long.reverse(8303428185613945392L);
    opaqueInt31 = 0 >>> 48 | 0 << -48;
    opaqueInt32 = Integer.reverse(536870912);
    // Same all-ones case: any rotation of -1 gives -1, whatever the distance.
    opaqueInt33 = -1 >>> 184 | -1 << ~184 + 1;
    opaqueLong34 = Long.reverse(8303428185613945392L);
    opaqueInt35 = (0 >>> 28 | 0 << ~28 + 1) & ~0;
    opaqueInt36 = (655360 >>> 49 | 655360 << -49) & ~0;
    opaqueLong37 = Long.reverse(-6684551374275065296L);
    opaqueLong38 = Long.reverse(-3458764513820540928L);
    opaqueInt39 = Integer.reverse(0);
    opaqueInt40 = 384 >>> 134 | 384 << -134;
    opaqueLong41 = Long.reverse(-6684551374275065296L);
    opaqueLong42 = Long.reverse(-3458764513820540928L);
    opaqueInt43 = Integer.reverse(Integer.MIN_VALUE);
    opaqueInt44 = 939524096 >>> 251 | 939524096 << ~251 + 1;
    opaqueLong45 = Long.reverse(-6684551374275065296L);
    opaqueLong46 = Long.reverse(-3458764513820540928L);
    opaqueInt47 = Integer.reverse(268435456);
    opaqueInt48 = Integer.reverse(-1);
    opaqueLong49 = Long.reverse(8303428185613945392L);
    opaqueInt50 = 64 >>> 102 | 64 << ~102 + 1;
    opaqueInt51 = Integer.reverse(-1879048192);
    opaqueLong52 = Long.reverse(8303428185613945392L);
    opaqueInt53 = (2560 >>> 8 | 2560 << ~8 + 1) & ~0;
    opaqueLong54 = Long.reverse(-6684551374275065296L);
    opaqueLong55 = Long.reverse(-3458764513820540928L);
    opaqueInt56 = Integer.reverse(Integer.MIN_VALUE);
    opaqueInt57 = 44 >>> 66 | 44 << -66;
    opaqueLong58 = Long.reverse(8303428185613945392L);
    opaqueInt59 = Integer.reverse(805306368);
    opaqueLong60 = Long.reverse(8303428185613945392L);
    opaqueInt61 = Integer.reverse(Integer.MIN_VALUE);
    opaqueInt62 = (-1610612735 >>> 125 | -1610612735 << ~125 + 1) & ~0;
    opaqueLong63 = Long.reverse(-6684551374275065296L);
    opaqueLong64 = Long.reverse(-3458764513820540928L);
    opaqueInt65 = (0 >>> 101 | 0 << ~101 + 1) & ~0;
    opaqueInt66 = Integer.reverse(Integer.MIN_VALUE);
    opaqueInt67 = Integer.reverse(0);
    opaqueInt68 = 32 >>> 101 | 32 << ~101 + 1;
    opaqueInt69 = Integer.reverse(0);
    opaqueInt70 = (32768 >>> 111 | 32768 << ~111 + 1) & ~0;
    opaqueInt71 = Integer.reverse(536870912);
    opaqueInt72 = Integer.reverse(1879048192);
    opaqueLong73 = Long.reverse(-6684551374275065296L);
    opaqueLong74 = Long.reverse(-3458764513820540928L);
    opaqueInt75 = (3932160 >>> 242 | 3932160 << ~242 + 1) & ~0;
    opaqueLong76 = Long.reverse(-6684551374275065296L);
    opaqueLong77 = Long.reverse(-3458764513820540928L);
    opaqueInt78 = (1048576 >>> 208 | 1048576 << ~208 + 1) & ~0;
    opaqueInt79 = Integer.reverse(-1);
    opaqueLong80 = Long.reverse(8303428185613945392L);
    opaqueInt81 = Integer.reverse(-2013265920);
    opaqueLong82 = Long.reverse(-6684551374275065296L);
    opaqueLong83 = Long.reverse(-3458764513820540928L);
    opaqueInt84 = Integer.reverse(1207959552);
    opaqueLong85 = Long.reverse(-6684551374275065296L);
    opaqueLong86 = Long.reverse(-3458764513820540928L);
    opaqueInt87 = Integer.reverse(-939524096);
    opaqueInt88 = -1 >>> 143 | -1 << ~143 + 1;
    opaqueLong89 = Long.reverse(8303428185613945392L);
    opaqueInt90 = Integer.reverse(671088640);
    opaqueLong91 = Long.reverse(8303428185613945392L);
    opaqueInt92 = Integer.reverse(Integer.MIN_VALUE);
    opaqueInt93 = 704643072 >>> 89 | 704643072 << ~89 + 1;
    opaqueLong94 = Long.reverse(-6684551374275065296L);
    opaqueLong95 = Long.reverse(-3458764513820540928L);
    opaqueInt96 = Integer.reverse(1744830464);
    opaqueLong97 = Long.reverse(8303428185613945392L);
    opaqueInt98 = 771751936 >>> 217 | 771751936 << ~217 + 1;
    opaqueLong99 = Long.reverse(-6684551374275065296L);
    opaqueLong100 = Long.reverse(-3458764513820540928L);
    opaqueInt101 = Integer.reverse(402653184);
    opaqueInt102 = Integer.reverse(-1);
    opaqueLong103 = Long.reverse(8303428185613945392L);
    opaqueInt104 = Integer.reverse(-1744830464);
    opaqueLong105 = Long.reverse(-6684551374275065296L);
    opaqueLong106 = Long.reverse(-3458764513820540928L);
    opaqueInt107 = (8388608 >>> 183 | 8388608 << ~183 + 1) & ~0;
    opaqueInt108 = Integer.reverse(1476395008);
    opaqueLong109 = Long.reverse(8303428185613945392L);
    opaqueInt110 = (0 >>> 65 | 0 << ~65 + 1) & ~0;
    opaqueInt111 = 905969664 >>> 153 | 905969664 << ~153 + 1;
    opaqueLong112 = Long.reverse(-6684551374275065296L);
    opaqueLong113 = Long.reverse(-3458764513820540928L);
    opaqueInt114 = 28 >>> 224 | 28 << ~224 + 1;
    opaqueLong115 = Long.reverse(-6684551374275065296L);
    opaqueLong116 = Long.reverse(-3458764513820540928L);
    opaqueInt117 = Integer.reverse(-1207959552);
    opaqueLong118 = Long.reverse(8303428185613945392L);
    opaqueInt119 = Integer.reverse(2013265920);
    opaqueInt120 = (-1 >>> 205 | -1 << ~205 + 1) & ~0;
    opaqueLong121 = Long.reverse(8303428185613945392L);
    opaqueInt122 = 31 >>> 96 | 31 << -96;
    opaqueLong123 = Long.reverse(-6684551374275065296L);
    opaqueLong124 = Long.reverse(-3458764513820540928L);
    opaqueInt125 = Integer.reverse(67108864);
    opaqueLong126 = Long.reverse(8303428185613945392L);
    opaqueInt127 = Integer.reverse(-2080374784);
    opaqueLong128 = Long.reverse(-6684551374275065296L);
    opaqueLong129 = Long.reverse(-3458764513820540928L);
    opaqueInt130 = (1114112 >>> 239 | 1114112 << -239) & ~0;
    opaqueLong131 = Long.reverse(8303428185613945392L);
    opaqueInt132 = Integer.reverse(-1006632960);
    opaqueInt133 = Integer.reverse(-1);
    opaqueLong134 = Long.reverse(8303428185613945392L);
    opaqueInt135 = Integer.reverse(603979776);
    opaqueInt136 = Integer.reverse(-1);
    opaqueLong137 = Long.reverse(8303428185613945392L);
    opaqueInt138 = Integer.reverse(-1543503872);
    opaqueLong139 = Long.reverse(-6684551374275065296L);
    opaqueLong140 = Long.reverse(-3458764513820540928L);
    opaqueInt141 = Integer.reverse(1677721600);
    opaqueLong142 = Long.reverse(-6684551374275065296L);
    opaqueLong143 = Long.reverse(-3458764513820540928L);
    opaqueInt144 = Integer.reverse(-469762048);
    opaqueLong145 = Long.reverse(-6684551374275065296L);
    opaqueLong146 = Long.reverse(-3458764513820540928L);
    opaqueInt147 = -2147483646 >>> 28 | -2147483646 << ~28 + 1;
    opaqueInt148 = -1 >>> 67 | -1 << ~67 + 1;
    opaqueLong149 = Long.reverse(8303428185613945392L);
    opaqueInt150 = Integer.reverse(-1811939328);
    opaqueInt151 = Integer.reverse(-1);
    opaqueLong152 = Long.reverse(8303428185613945392L);
    opaqueInt153 = (43008 >>> 170 | 43008 << ~170 + 1) & ~0;
    opaqueLong154 = Long.reverse(8303428185613945392L);
    opaqueInt155 = (-1342177278 >>> 28 | -1342177278 << ~28 + 1) & ~0;
    opaqueLong156 = Long.reverse(8303428185613945392L);
    opaqueInt157 = -2147483643 >>> 157 | -2147483643 << ~157 + 1;
    opaqueLong158 = Long.reverse(-6684551374275065296L);
    opaqueLong159 = Long.reverse(-3458764513820540928L);
    opaqueInt160 = 45 >>> 192 | 45 << ~192 + 1;
    opaqueLong161 = Long.reverse(8303428185613945392L);
    opaqueInt162 = (184 >>> 2 | 184 << -2) & ~0;
    opaqueLong163 = Long.reverse(-6684551374275065296L);
    opaqueLong164 = Long.reverse(-3458764513820540928L);
    opaqueInt165 = Integer.reverse(-201326592);
    opaqueLong166 = Long.reverse(-6684551374275065296L);
    opaqueLong167 = Long.reverse(-3458764513820540928L);
    opaqueInt168 = Integer.reverse(201326592);
    opaqueLong169 = Long.reverse(-6684551374275065296L);
    opaqueLong170 = Long.reverse(-3458764513820540928L);
    opaqueInt171 = Integer.reverse(-1946157056);
    opaqueInt172 = Integer.reverse(-1);
    opaqueLong173 = Long.reverse(8303428185613945392L);
    opaqueInt174 = (409600 >>> 205 | 409600 << ~205 + 1) & ~0;
    opaqueInt175 = (-1 >>> 216 | -1 << ~216 + 1) & ~0;
    opaqueLong176 = Long.reverse(8303428185613945392L);
    opaqueInt177 = (102 >>> 97 | 102 << -97) & ~0;
    opaqueLong178 = Long.reverse(-6684551374275065296L);
    opaqueLong179 = Long.reverse(-3458764513820540928L);
    opaqueInt180 = Integer.reverse(738197504);
    opaqueLong181 = Long.reverse(8303428185613945392L);
    opaqueInt182 = Integer.reverse(-1409286144);
    opaqueLong183 = Long.reverse(-6684551374275065296L);
    opaqueLong184 = Long.reverse(-3458764513820540928L);
    opaqueInt185 = Integer.reverse(1811939328);
    opaqueLong186 = Long.reverse(8303428185613945392L);
    opaqueInt187 = 225280 >>> 204 | 225280 << ~204 + 1;
    opaqueLong188 = Long.reverse(-6684551374275065296L);
    opaqueLong189 = Long.reverse(-3458764513820540928L);
    opaqueInt190 = Integer.reverse(469762048);
    opaqueLong191 = Long.reverse(8303428185613945392L);
    opaqueInt192 = 29884416 >>> 179 | 29884416 << -179;
    opaqueLong193 = Long.reverse(8303428185613945392L);
    opaqueInt194 = (30408704 >>> 243 | 30408704 << -243) & ~0;
    opaqueLong195 = Long.reverse(8303428185613945392L);
    opaqueInt196 = (30932992 >>> 147 | 30932992 << -147) & ~0;
    opaqueLong197 = Long.reverse(-6684551374275065296L);
    opaqueLong198 = Long.reverse(-3458764513820540928L);
    opaqueInt199 = Integer.reverse(1006632960);
    opaqueLong200 = Long.reverse(-6684551374275065296L);
    opaqueLong201 = Long.reverse(-3458764513820540928L);
    opaqueInt202 = Integer.reverse(-1140850688);
    opaqueInt203 = -1 >>> 219 | -1 << ~219 + 1;
    opaqueLong204 = Long.reverse(8303428185613945392L);
    opaqueInt205 = 0 >>> 243 | 0 << ~243 + 1;
    opaqueInt206 = Integer.reverse(2080374784);
    opaqueLong207 = Long.reverse(-6684551374275065296L);
    opaqueLong208 = Long.reverse(-3458764513820540928L);
    opaqueInt209 = 1032192 >>> 206 | 1032192 << ~206 + 1;
    opaqueLong210 = Long.reverse(-6684551374275065296L);
    opaqueLong211 = Long.reverse(-3458764513820540928L);
    opaqueInt212 = Integer.reverse(33554432);
    opaqueInt213 = (-1 >>> 134 | -1 << ~134 + 1) & ~0;
    opaqueLong214 = Long.reverse(8303428185613945392L);
    opaqueInt215 = Integer.reverse(-2113929216);
    opaqueLong216 = Long.reverse(8303428185613945392L);
    opaqueInt217 = 33 >>> 159 | 33 << -159;
    opaqueLong218 = Long.reverse(-6684551374275065296L);
    opaqueLong219 = Long.reverse(-3458764513820540928L);
    opaqueInt220 = (201326593 >>> 26 | 201326593 << ~26 + 1) & ~0;
    opaqueInt221 = Integer.reverse(-1);
    opaqueLong222 = Long.reverse(8303428185613945392L);
    opaqueInt223 = (1140850688 >>> 56 | 1140850688 << ~56 + 1) & ~0;
    opaqueLong224 = Long.reverse(8303428185613945392L);
    opaqueInt225 = Integer.reverse(-1577058304);
    opaqueLong226 = Long.reverse(8303428185613945392L);
    opaqueInt227 = Integer.reverse(1644167168);
    opaqueInt228 = (-1 >>> 222 | -1 << -222) & ~0;
    opaqueLong229 = Long.reverse(8303428185613945392L);
    opaqueInt230 = 74448896 >>> 212 | 74448896 << -212;
    opaqueInt231 = -1 >>> 76 | -1 << -76;
    opaqueLong232 = Long.reverse(8303428185613945392L);
    opaqueInt233 = 288 >>> 226 | 288 << -226;
    opaqueLong234 = Long.reverse(-6684551374275065296L);
    opaqueLong235 = Long.reverse(-3458764513820540928L);
    opaqueInt236 = 74752 >>> 74 | 74752 << ~74 + 1;
    opaqueLong237 = Long.reverse(8303428185613945392L);
    opaqueInt238 = Integer.reverse(1375731712);
    opaqueInt239 = -1 >>> 219 | -1 << -219;
    opaqueLong240 = Long.reverse(8303428185613945392L);
    opaqueInt241 = Integer.reverse(-771751936);
    opaqueLong242 = Long.reverse(-6684551374275065296L);
    opaqueLong243 = Long.reverse(-3458764513820540928L);
    opaqueInt244 = 1275068416 >>> 248 | 1275068416 << ~248 + 1;
    opaqueLong245 = Long.reverse(-6684551374275065296L);
    opaqueLong246 = Long.reverse(-3458764513820540928L);
    opaqueInt247 = Integer.reverse(-1308622848);
    opaqueLong248 = Long.reverse(-6684551374275065296L);
    opaqueLong249 = Long.reverse(-3458764513820540928L);
    opaqueInt250 = (312 >>> 194 | 312 << -194) & ~0;
    opaqueLong251 = Long.reverse(8303428185613945392L);
    opaqueInt252 = Integer.reverse(-234881024);
    opaqueLong253 = Long.reverse(-6684551374275065296L);
    opaqueLong254 = Long.reverse(-3458764513820540928L);
    opaqueInt255 = Integer.reverse(167772160);
    opaqueLong256 = Long.reverse(8303428185613945392L);
    opaqueInt257 = Integer.reverse(-1979711488);
    opaqueLong258 = Long.reverse(8303428185613945392L);
    opaqueInt259 = Integer.reverse(1241513984);
    opaqueInt260 = Integer.reverse(-1);
    opaqueLong261 = Long.reverse(8303428185613945392L);
    opaqueInt262 = (166 >>> 97 | 166 << ~97 + 1) & ~0;
    opaqueLong263 = Long.reverse(-6684551374275065296L);
    opaqueLong264 = Long.reverse(-3458764513820540928L);
    opaqueInt265 = Integer.reverse(704643072);
    opaqueLong266 = Long.reverse(8303428185613945392L);
    opaqueInt267 = 89128960 >>> 84 | 89128960 << -84;
    opaqueInt268 = -1 >>> 240 | -1 << -240;
    opaqueLong269 = Long.reverse(8303428185613945392L);
    opaqueInt270 = 176128 >>> 203 | 176128 << -203;
    opaqueLong271 = Long.reverse(8303428185613945392L);
    opaqueInt272 = 364904448 >>> 54 | 364904448 << -54;
    opaqueLong273 = Long.reverse(8303428185613945392L);
    opaqueInt274 = Integer.reverse(436207616);
    opaqueLong275 = Long.reverse(-6684551374275065296L);
    opaqueLong276 = Long.reverse(-3458764513820540928L);
    opaqueInt277 = 2848 >>> 5 | 2848 << -5;
    opaqueLong278 = Long.reverse(-6684551374275065296L);
    opaqueLong279 = Long.reverse(-3458764513820540928L);
    opaqueInt280 = Integer.reverse(1509949440);
    opaqueLong281 = Long.reverse(-6684551374275065296L);
    opaqueLong282 = Long.reverse(-3458764513820540928L);
    opaqueInt283 = Integer.reverse(-637534208);
    opaqueLong284 = Long.reverse(-6684551374275065296L);
    opaqueLong285 = Long.reverse(-3458764513820540928L);
    opaqueInt286 = (736 >>> 163 | 736 << ~163 + 1) & ~0;
    opaqueInt287 = -1 >>> 189 | -1 << -189;
    opaqueLong288 = Long.reverse(8303428185613945392L);
    opaqueInt289 = Integer.reverse(-1174405120);
    opaqueLong290 = Long.reverse(-6684551374275065296L);
    opaqueLong291 = Long.reverse(-3458764513820540928L);
    opaqueInt292 = Integer.reverse(2046820352);
    opaqueLong293 = Long.reverse(-6684551374275065296L);
    opaqueLong294 = Long.reverse(-3458764513820540928L);
    // Must come before the array allocations below, which read it. A negative result here would
    // make new String[...] throw NegativeArraySizeException. Class initialization would then fail
    // with ExceptionInInitializerError, and later uses would get NoClassDefFoundError.
    stringTableSize = (389120 >>> 108 | 389120 << -108) & ~0;
    // Like stringTableSize, this has to be set before stringCache is allocated. Integer.reverse
    // can return a negative int, and that would abort class initialization.
    stringCacheSize = Integer.reverse(-100663296);
    // The new array's slots all start as null. Anything expecting filled entries has to run after
    // whatever populates them.
    stringTable = new String[stringTableSize];
    // Sized independently of stringTable, so the two arrays need not have the same length, and an
    // index valid in one may be out of bounds in the other.
    stringCache = new String[stringCacheSize];
    // Called last, after every static field above has been assigned and both arrays exist. If this
    // call moved higher, it would see 0 for unassigned ints and longs and null for the arrays.
    initializeStatics();
  }
}
