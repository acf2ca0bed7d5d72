/*
 * Keeps one account's identity and timing values in package-private instance fields, alongside a
 * public monitor and two helper objects built around this record. Creating an instance runs the
 * field initializers top to bottom: the monitor first, then the listener, then the holder, each
 * helper being given the record while it is still under construction. Loading the class fills
 * every static int and long from bit-reversal and rotation expressions, then sizes two String
 * arrays and calls initStrings() to fill them. No method here reads or writes the instance fields,
 * so callers in the package set them and decide when to lock.
 */
package com.prisarel.login;

import java.util.UUID;

/**
 * Per-account record holding names, addresses, several UUIDs and timestamps, plus a monitor
 * object. The record fields are package-private, so only classes in com.prisarel.login can read or
 * write them directly. The many static int and long fields are all set once in the static
 * initializer below and are shared by every instance.
 */
public class AccountRecord {
    /**
     * Like the other private static int and long fields below, this stays zero until the class's
     * static initialization writes it; code that reads these fields during an earlier step of that
     * same initialization would see zero.
     */
    private static int intKey2;
    private static int intKey287;
    private static long longKey282;
    private static int intKey211;
    private static long longKey285;
    private static int intKey101;
    private static long longKey242;
    /**
     * Package-private and never assigned here, so it stays null until code in the package sets it;
     * the same holds for the other String and UUID fields.
     */
    String userName;
    private static int intKey203;
    private static long longKey241;
    /**
     * One of three UUID fields (with offlineUuid and onlineUuid); nothing here checks that they
     * agree or are non-null.
     */
    UUID playerUuid;
    /**
     * Stored as a plain String with no parsing or format check, so any text, including null or
     * empty, can be kept.
     */
    String ipAddress;
    private static int intKey112;
    private static long longKey192;
    private static int intKey50;
    private static long longKey205;
    private static long longKey45;
    private static int intKey220;
    private static int intKey141;
    private static int intKey121;
    private static long longKey194;
    private static int intKey25;
    private static long longKey233;
    private static long longKey164;
    private static int intKey156;
    private static int intKey88;
    private static int intKey124;
    private static long longKey279;
    private static int intKey162;
    private static long longKey56;
    private static int intKey145;
    private static long longKey188;
    private static int intKey129;
    private static long longKey128;
    private static long longKey71;
    private static int intKey167;
    private static long longKey76;
    private static long longKey38;
    private static long extraLong;
    private static long longKey108;
    private static long longKey270;
    private static int intKey60;
    private static long longKey93;
    private static int intKey32;
    /**
     * Independent of playerUuid: a caller that updates one UUID must update the others itself if
     * they are meant to match.
     */
    UUID offlineUuid;
    private static int intKey159;
    /**
     * Declared before listener and holder, so it is already non-null when their constructors
     * receive this record; each record has its own monitor, so locking one record does not block
     * another.
     */
    public final Object lock = new Object();
    private static long longKey277;
    private static long longKey85;
    private static int intKey273;
    private static int intKey215;
    private static long longKey216;
    private static int intKey278;
    private static int intKey260;
    private static long longKey143;
    private static long longKey131;
    private static int intKey28;
    private static long longKey213;
    private static long longKey134;
    private static long longKey236;
    private static long longKey251;
    private static int intKey107;
    private static long longKey259;
    private static long longKey34;
    private static int intKey269;
    private static int intKey53;
    private static int intKey249;
    private static int intKey64;
    private static long longKey258;
    private static int intKey3;
    private static String[] lookupTableB;
    private static long longKey113;
    private static int intKey12;
    private static int intKey94;
    private static long longKey222;
    private static int intKey46;
    private static long longKey267;
    private static long longKey228;
    private static long longKey177;
    private static long longKey210;
    /**
     * Built during instance initialization with this record as its argument. When its constructor
     * runs, lock is set but holder and every field declared after this one still hold their
     * defaults (null or zero).
     */
    final ProfileListener listener = new ProfileListener(this);
    private static long longKey268;
    private static int intKey57;
    private static long longKey48;
    private static long longKey256;
    private static int intKey284;
    private static int intKey40;
    private static long longKey78;
    private static int intKey281;
    private static long longKey37;
    private static long longKey106;
    private static int intKey255;
    private static int intKey226;
    private static int intKey31;
    private static int intKey26;
    private static int intKey193;
    private static long longKey264;
    private static long longKey161;
    private static long longKey289;
    private static int intKey165;
    private static long longKey65;
    private static int intKey127;
    private static int intKey13;
    private static long longKey125;
    private static long longKey230;
    private static int intKey27;
    private static long longKey183;
    private static long longKey155;
    private static int intKey190;
    private static int intKey275;
    private static long longKey116;
    private static long longKey191;
    private static long longKey92;
    private static int intKey98;
    private static int intKey22;
    private static int intKey144;
    private static int intKey44;
    private static int intKey61;
    private static long longKey247;
    private static int intKey122;
    private static int intKey138;
    private static int intKey95;
    private static int intKey214;
    private static int intKey54;
    /**
     * Created after listener, so by the time this constructor receives the record, lock and
     * listener are non-null, while createdAt, status, onlineUuid, lastSeen and loginTime still
     * hold their default values.
     */
    final ProfileHolder holder = new ProfileHolder(this);
    private static int intKey11;
    private static int intKey43;
    private static long longKey239;
    private static long longKey202;
    private static int intKey243;
    private static long longKey280;
    private static long longKey52;
    private static long longKey74;
    private static int intKey227;
    private static long longKey142;
    private static long longKey111;
    private static long longKey195;
    private static int intKey39;
    private static int intKey150;
    private static int intKey246;
    /**
     * A primitive long, so a record whose value was never set reads as 0 rather than null; a
     * caller cannot tell "unset" from an explicit 0 from this field alone.
     */
    long createdAt;
    private static int intKey80;
    private static int intKey252;
    private static int intKey47;
    private static long longKey29;
    private static int intKey21;
    private static int intKey118;
    private static long longKey123;
    private static long longKey87;
    private static long longKey24;
    private static long longKey166;
    private static long longKey189;
    private static int intKey83;
    private static int intKey160;
    private static long longKey225;
    private static long longKey23;
    private static int intKey237;
    private static long longKey96;
    private static long longKey130;
    private static int intKey217;
    private static long longKey250;
    private static int intKey223;
    private static long longKey235;
    private static long longKey51;
    private static long longKey55;
    private static int intKey276;
    private static long longKey179;
    private static long longKey17;
    private static int intKey1;
    private static int intKey103;
    private static long longKey90;
    private static int intKey91;
    private static long longKey201;
    private static int intKey132;
    private static int intKey63;
    private static int intKey181;
    private static long longKey41;
    private static int intKey16;
    private static int intKey209;
    private static long longKey151;
    private static int intKey172;
    private static long longKey283;
    private static int intKey263;
    private static int intKey184;
    private static int intKey89;
    private static long longKey81;
    private static long longKey174;
    private static long longKey140;
    /**
     * Set in the static initializer to the length used for lookupTableA; it must be set before
     * that array is allocated, which the static block's order ensures.
     */
    private static int stringCountA;
    private static int intKey176;
    private static int intKey69;
    /**
     * Package-private text with no set of allowed values enforced here; any String, or null, can
     * be stored.
     */
    String status;
    private static int intKey115;
    private static long longKey49;
    /**
     * Unlike createdAt and loginTime, neither this nor the other UUID fields have a default other
     * than null, so readers must handle the unset case.
     */
    UUID onlineUuid;
    private static int stringCountB;
    private static long longKey182;
    private static int intKey75;
    private static long longKey100;
    private static int intKey72;
    private static long longKey198;
    private static long longKey149;
    private static int intKey67;
    private static long longKey221;
    private static int intKey229;
    private static long longKey117;
    private static int intKey6;
    private static int intKey110;
    /**
     * Allocated in the static block with stringCountA slots, each null until initStrings() writes
     * it; it is shared across all records.
     */
    private static String[] lookupTableA;
    private static int intKey19;
    private static int intKey148;
    private static long longKey133;
    /**
     * Initialized in its declaration, which runs before the static block because static
     * initializers execute in textual order. Integer.reverse moves bit i to bit 31 - i, so
     * Integer.MIN_VALUE (only bit 31 set) becomes 1.
     */
    private static int intKey0 = Integer.reverse(Integer.MIN_VALUE);
    private static int intKey178;
    private static int intKey169;
    private static int intKey58;
    private static int intKey200;
    private static long longKey212;
    private static int intKey77;
    private static long longKey253;
    private static long longKey139;
    private static int intKey4;
    private static int intKey99;
    private static int intKey224;
    private static int intKey86;
    private static long longKey120;
    private static long longKey199;
    private static int intKey66;
    private static long longKey244;
    private static long longKey104;
    private static long longKey219;
    private static long longKey137;
    private static long longKey157;
    private static long longKey208;
    private static int intKey266;
    private static int intKey257;
    private static long longKey18;
    private static long longKey168;
    private static long longKey288;
    private static int intKey36;
    private static long longKey291;
    private static int intKey9;
    private static long longKey152;
    private static long longKey245;
    private static long longKey261;
    private static long longKey158;
    private static long longKey136;
    private static long longKey7;
    private static long longKey146;
    private static long longKey163;
    private static long longKey30;
    private static int intKey206;
    private static int intKey10;
    private static int intKey35;
    private static long longKey171;
    private static long longKey185;
    private static long longKey265;
    private static long longKey254;
    private static int intKey135;
    private static long longKey204;
    private static long longKey97;
    private static int intKey14;
    private static long longKey79;
    private static int intKey218;
    private static int intKey105;
    private static long longKey231;
    private static long longKey186;
    /**
     * A boxed Long, unlike createdAt and loginTime, so it can be null; unboxing it when null
     * throws NullPointerException.
     */
    Long lastSeen;
    private static int intKey187;
    private static int intKey62;
    private static int intKey170;
    private static long longKey271;
    private static long longKey173;
    private static int intKey153;
    private static long longKey180;
    private static long longKey238;
    private static int intKey197;
    private static long longKey42;
    /**
     * Primitive like createdAt, so it reads 0 until assigned; no code here keeps it ordered
     * against createdAt or lastSeen.
     */
    long loginTime;
    private static int intKey109;
    private static int intKey147;
    private static int intKey8;
    private static long longKey274;
    private static int intKey290;
    private static long longKey68;
    private static long longKey84;
    private static int intKey196;
    private static int intKey5;
    private static long longKey154;
    private static long longKey82;
    private static int intKey240;
    private static long longKey70;
    private static int intKey175;
    private static long longKey114;
    private static long longKey33;
    private static int intKey232;
    private static int intKey20;
    private static int intKey272;
    private static int intKey73;
    private static long longKey207;
    private static int intKey234;
    private static long longKey119;
    private static long longKey248;
    private static int intKey59;
    private static int intKey15;
    private static long longKey286;
    private static long longKey102;
    private static long longKey262;
    private static int intKey126;

    // Opaque constants, then the string lookup tables.
    static {
        // Integer.reverse keeps 0 as 0 and -1 as -1, since all bits are equal; Integer.MIN_VALUE
        // maps to 1, and 1073741824 (bit 30) maps to 2.
        intKey1 = Integer.reverse(0);
        intKey2 = Integer.reverse(Integer.MIN_VALUE);
        intKey3 = Integer.reverse(0);
        intKey4 = Integer.reverse(Integer.MIN_VALUE);
        intKey5 = Integer.reverse(0);
        // An expression x >>> n | x << -n rotates x right by n, because Java uses only the low
        // five bits of an int shift distance. With x = 0, every rotation gives 0, whatever n is.
        intKey6 = 0 >>> 132 | 0 << -132;
        // Long.reverse maps bit i to bit 63 - i. The same two input constants recur throughout the
        // block, so many long fields end up with identical values.
        longKey7 = Long.reverse(-7354456268985290459L);
        intKey8 = (0 >>> 181 | 0 << -181) & ~0;
        // Here ~59 + 1 equals -59 in two's complement, and & ~0 ands with -1, changing nothing.
        // 134217728 is 2^27; 59 & 31 = 27 gives 2^27 >>> 27 = 1, and -59 & 31 = 5 gives 2^27 << 5
        // = 2^32, which overflows to 0, so the result is 1.
        intKey9 = (134217728 >>> 59 | 134217728 << ~59 + 1) & ~0;
        intKey10 = Integer.reverse(0);
        intKey11 = Integer.reverse(Integer.MIN_VALUE);
        intKey12 = (0 >>> 168 | 0 << -168) & ~0;
        intKey13 = 0 >>> 70 | 0 << -70;
        // The same pattern: 8388608 is 2^23 and 215 & 31 = 23, so the right shift gives 1, while
        // the left shift by -215 & 31 = 9 pushes the bit past bit 31 to 0; the result is 1.
        intKey14 = (8388608 >>> 215 | 8388608 << ~215 + 1) & ~0;
        intKey15 = Integer.reverse(0);
        intKey16 = Integer.reverse(Integer.MIN_VALUE);
        longKey17 = Long.reverse(5760025845917593893L);
        longKey18 = Long.reverse(-3026418949592973312L);
        intKey19 = Integer.reverse(0);
        intKey20 = Integer.reverse(Integer.MIN_VALUE);
        intKey21 = Integer.reverse(0);
        // Integer.reverse(1073741824): the single set bit 30 moves to bit 1, giving 2; likewise
        // 536870912 (bit 29) on the intKey32 line gives 4.
        intKey22 = Integer.reverse(1073741824);
        longKey23 = Long.reverse(5760025845917593893L);
        longKey24 = Long.reverse(-3026418949592973312L);
        intKey25 = 0 >>> 84 | 0 << ~84 + 1;
        intKey26 = (128 >>> 231 | 128 << ~231 + 1) & ~0;
        intKey27 = (0 >>> 102 | 0 << -102) & ~0;
        intKey28 = Integer.reverse(-1073741824);
        longKey29 = Long.reverse(5760025845917593893L);
        longKey30 = Long.reverse(-3026418949592973312L);
        intKey31 = Integer.reverse(0);
        intKey32 = Integer.reverse(536870912);
        longKey33 = Long.reverse(5760025845917593893L);
        longKey34 = Long.reverse(-3026418949592973312L);
        intKey35 = Integer.reverse(0);
        intKey36 = (20480 >>> 172 | 20480 << ~172 + 1) & ~0;
        longKey37 = Long.reverse(5760025845917593893L);
        longKey38 = Long.reverse(-3026418949592973312L);
        intKey39 = Integer.reverse(Integer.MIN_VALUE);
        intKey40 = 196608 >>> 111 | 196608 << ~111 + 1;
        longKey41 = Long.reverse(5760025845917593893L);
        longKey42 = Long.reverse(-3026418949592973312L);
        intKey43 = Integer.reverse(-536870912);
        intKey44 = Integer.reverse(-1);
        longKey45 = Long.reverse(-7354456268985290459L);
        intKey46 = Integer.reverse(Integer.MIN_VALUE);
        intKey47 = Integer.reverse(268435456);
        longKey48 = Long.reverse(5760025845917593893L);
        longKey49 = Long.reverse(-3026418949592973312L);
        intKey50 = Integer.reverse(-1879048192);
        longKey51 = Long.reverse(5760025845917593893L);
        longKey52 = Long.reverse(-3026418949592973312L);
        intKey53 = 262144 >>> 114 | 262144 << -114;
        intKey54 = (5242880 >>> 51 | 5242880 << ~51 + 1) & ~0;
        longKey55 = Long.reverse(5760025845917593893L);
        longKey56 = Long.reverse(-3026418949592973312L);
        intKey57 = Integer.reverse(0);
        intKey58 = (4096 >>> 204 | 4096 << -204) & ~0;
        intKey59 = Integer.reverse(0);
        intKey60 = Integer.reverse(Integer.MIN_VALUE);
        intKey61 = (0 >>> 111 | 0 << ~111 + 1) & ~0;
        intKey62 = (65536 >>> 208 | 65536 << ~208 + 1) & ~0;
        intKey63 = Integer.reverse(536870912);
        intKey64 = Integer.reverse(-805306368);
        longKey65 = Long.reverse(-7354456268985290459L);
        intKey66 = Integer.reverse(805306368);
        intKey67 = Integer.reverse(-1);
        longKey68 = Long.reverse(-7354456268985290459L);
        intKey69 = Integer.reverse(-1342177280);
        longKey70 = Long.reverse(5760025845917593893L);
        longKey71 = Long.reverse(-3026418949592973312L);
        intKey72 = (28672 >>> 107 | 28672 << ~107 + 1) & ~0;
        // Rotating -1 by any distance returns -1 because every bit is set; intKey127, intKey160,
        // intKey224 and intKey273 follow the same rule.
        intKey73 = -1 >>> 146 | -1 << ~146 + 1;
        longKey74 = Long.reverse(-7354456268985290459L);
        intKey75 = Integer.reverse(-268435456);
        longKey76 = Long.reverse(-7354456268985290459L);
        intKey77 = Integer.reverse(134217728);
        longKey78 = Long.reverse(5760025845917593893L);
        longKey79 = Long.reverse(-3026418949592973312L);
        intKey80 = 136 >>> 195 | 136 << ~195 + 1;
        longKey81 = Long.reverse(5760025845917593893L);
        longKey82 = Long.reverse(-3026418949592973312L);
        intKey83 = Integer.reverse(1207959552);
        longKey84 = Long.reverse(5760025845917593893L);
        longKey85 = Long.reverse(-3026418949592973312L);
        intKey86 = Integer.reverse(-939524096);
        longKey87 = Long.reverse(-7354456268985290459L);
        intKey88 = Integer.reverse(671088640);
        intKey89 = Integer.reverse(-1);
        longKey90 = Long.reverse(-7354456268985290459L);
        intKey91 = (704643072 >>> 153 | 704643072 << ~153 + 1) & ~0;
        longKey92 = Long.reverse(5760025845917593893L);
        longKey93 = Long.reverse(-3026418949592973312L);
        intKey94 = 33554432 >>> 57 | 33554432 << ~57 + 1;
        intKey95 = Integer.reverse(1744830464);
        longKey96 = Long.reverse(5760025845917593893L);
        longKey97 = Long.reverse(-3026418949592973312L);
        intKey98 = Integer.reverse(0);
        intKey99 = Integer.reverse(-402653184);
        longKey100 = Long.reverse(-7354456268985290459L);
        intKey101 = Integer.reverse(402653184);
        longKey102 = Long.reverse(-7354456268985290459L);
        intKey103 = Integer.reverse(-1744830464);
        longKey104 = Long.reverse(-7354456268985290459L);
        intKey105 = (109051904 >>> 54 | 109051904 << ~54 + 1) & ~0;
        longKey106 = Long.reverse(-7354456268985290459L);
        intKey107 = Integer.reverse(-671088640);
        longKey108 = Long.reverse(-7354456268985290459L);
        intKey109 = (224 >>> 195 | 224 << -195) & ~0;
        intKey110 = Integer.reverse(-1);
        longKey111 = Long.reverse(-7354456268985290459L);
        intKey112 = (59392 >>> 11 | 59392 << -11) & ~0;
        longKey113 = Long.reverse(5760025845917593893L);
        longKey114 = Long.reverse(-3026418949592973312L);
        intKey115 = (503316480 >>> 248 | 503316480 << ~248 + 1) & ~0;
        longKey116 = Long.reverse(5760025845917593893L);
        longKey117 = Long.reverse(-3026418949592973312L);
        intKey118 = Integer.reverse(-134217728);
        longKey119 = Long.reverse(5760025845917593893L);
        longKey120 = Long.reverse(-3026418949592973312L);
        intKey121 = (512 >>> 36 | 512 << -36) & ~0;
        intKey122 = Integer.reverse(-1);
        longKey123 = Long.reverse(-7354456268985290459L);
        intKey124 = (66 >>> 193 | 66 << ~193 + 1) & ~0;
        longKey125 = Long.reverse(-7354456268985290459L);
        intKey126 = 544 >>> 196 | 544 << ~196 + 1;
        intKey127 = (-1 >>> 20 | -1 << -20) & ~0;
        longKey128 = Long.reverse(-7354456268985290459L);
        intKey129 = Integer.reverse(-1006632960);
        longKey130 = Long.reverse(5760025845917593893L);
        longKey131 = Long.reverse(-3026418949592973312L);
        intKey132 = Integer.reverse(603979776);
        longKey133 = Long.reverse(5760025845917593893L);
        longKey134 = Long.reverse(-3026418949592973312L);
        intKey135 = (155189248 >>> 246 | 155189248 << -246) & ~0;
        longKey136 = Long.reverse(5760025845917593893L);
        longKey137 = Long.reverse(-3026418949592973312L);
        intKey138 = Integer.reverse(1677721600);
        longKey139 = Long.reverse(5760025845917593893L);
        longKey140 = Long.reverse(-3026418949592973312L);
        intKey141 = 20447232 >>> 83 | 20447232 << ~83 + 1;
        longKey142 = Long.reverse(5760025845917593893L);
        longKey143 = Long.reverse(-3026418949592973312L);
        intKey144 = Integer.reverse(335544320);
        intKey145 = Integer.reverse(-1);
        longKey146 = Long.reverse(-7354456268985290459L);
        intKey147 = (-1543503872 >>> 26 | -1543503872 << ~26 + 1) & ~0;
        intKey148 = Integer.reverse(-1);
        longKey149 = Long.reverse(-7354456268985290459L);
        intKey150 = 2688 >>> 198 | 2688 << -198;
        longKey151 = Long.reverse(5760025845917593893L);
        longKey152 = Long.reverse(-3026418949592973312L);
        intKey153 = Integer.reverse(-738197504);
        longKey154 = Long.reverse(5760025845917593893L);
        longKey155 = Long.reverse(-3026418949592973312L);
        intKey156 = 1610612737 >>> 59 | 1610612737 << ~59 + 1;
        longKey157 = Long.reverse(5760025845917593893L);
        longKey158 = Long.reverse(-3026418949592973312L);
        intKey159 = Integer.reverse(-1275068416);
        intKey160 = (-1 >>> 10 | -1 << -10) & ~0;
        longKey161 = Long.reverse(-7354456268985290459L);
        intKey162 = Integer.reverse(1946157056);
        longKey163 = Long.reverse(5760025845917593893L);
        longKey164 = Long.reverse(-3026418949592973312L);
        intKey165 = (24064 >>> 137 | 24064 << -137) & ~0;
        longKey166 = Long.reverse(-7354456268985290459L);
        intKey167 = Integer.reverse(201326592);
        longKey168 = Long.reverse(-7354456268985290459L);
        intKey169 = Integer.reverse(-1946157056);
        intKey170 = Integer.reverse(-1);
        longKey171 = Long.reverse(-7354456268985290459L);
        intKey172 = (419430400 >>> 23 | 419430400 << ~23 + 1) & ~0;
        longKey173 = Long.reverse(5760025845917593893L);
        longKey174 = Long.reverse(-3026418949592973312L);
        intKey175 = (1610612742 >>> 157 | 1610612742 << -157) & ~0;
        intKey176 = Integer.reverse(-1);
        longKey177 = Long.reverse(-7354456268985290459L);
        intKey178 = Integer.reverse(738197504);
        longKey179 = Long.reverse(5760025845917593893L);
        longKey180 = Long.reverse(-3026418949592973312L);
        intKey181 = Integer.reverse(-1409286144);
        longKey182 = Long.reverse(5760025845917593893L);
        longKey183 = Long.reverse(-3026418949592973312L);
        intKey184 = Integer.reverse(1811939328);
        longKey185 = Long.reverse(5760025845917593893L);
        longKey186 = Long.reverse(-3026418949592973312L);
        intKey187 = Integer.reverse(-335544320);
        longKey188 = Long.reverse(5760025845917593893L);
        longKey189 = Long.reverse(-3026418949592973312L);
        intKey190 = (229376 >>> 172 | 229376 << -172) & ~0;
        longKey191 = Long.reverse(5760025845917593893L);
        longKey192 = Long.reverse(-3026418949592973312L);
        intKey193 = Integer.reverse(-1677721600);
        longKey194 = Long.reverse(5760025845917593893L);
        longKey195 = Long.reverse(-3026418949592973312L);
        intKey196 = (0 >>> 47 | 0 << ~47 + 1) & ~0;
        intKey197 = Integer.reverse(1543503872);
        longKey198 = Long.reverse(5760025845917593893L);
        longKey199 = Long.reverse(-3026418949592973312L);
        // 118 >>> 1 is 59, and 118 << -1 shifts by 31, keeping only the lowest bit of 118, which
        // is 0, so the result is 59.
        intKey200 = (118 >>> 1 | 118 << ~1 + 1) & ~0;
        longKey201 = Long.reverse(5760025845917593893L);
        longKey202 = Long.reverse(-3026418949592973312L);
        intKey203 = Integer.reverse(1006632960);
        longKey204 = Long.reverse(5760025845917593893L);
        longKey205 = Long.reverse(-3026418949592973312L);
        intKey206 = Integer.reverse(-1140850688);
        longKey207 = Long.reverse(5760025845917593893L);
        longKey208 = Long.reverse(-3026418949592973312L);
        intKey209 = Integer.reverse(2080374784);
        longKey210 = Long.reverse(-7354456268985290459L);
        intKey211 = Integer.reverse(-67108864);
        longKey212 = Long.reverse(5760025845917593893L);
        longKey213 = Long.reverse(-3026418949592973312L);
        intKey214 = 256 >>> 226 | 256 << ~226 + 1;
        intKey215 = Integer.reverse(-1);
        longKey216 = Long.reverse(-7354456268985290459L);
        intKey217 = (1073741840 >>> 94 | 1073741840 << -94) & ~0;
        intKey218 = Integer.reverse(-1);
        longKey219 = Long.reverse(-7354456268985290459L);
        intKey220 = Integer.reverse(1107296256);
        longKey221 = Long.reverse(5760025845917593893L);
        longKey222 = Long.reverse(-3026418949592973312L);
        intKey223 = Integer.reverse(-1040187392);
        intKey224 = -1 >>> 209 | -1 << -209;
        longKey225 = Long.reverse(-7354456268985290459L);
        intKey226 = 17825792 >>> 18 | 17825792 << -18;
        intKey227 = Integer.reverse(-1);
        longKey228 = Long.reverse(-7354456268985290459L);
        intKey229 = 1342177284 >>> 28 | 1342177284 << ~28 + 1;
        longKey230 = Long.reverse(5760025845917593893L);
        longKey231 = Long.reverse(-3026418949592973312L);
        intKey232 = (402653185 >>> 58 | 402653185 << -58) & ~0;
        longKey233 = Long.reverse(-7354456268985290459L);
        intKey234 = (290816 >>> 140 | 290816 << ~140 + 1) & ~0;
        longKey235 = Long.reverse(5760025845917593893L);
        longKey236 = Long.reverse(-3026418949592973312L);
        intKey237 = (150994944 >>> 149 | 150994944 << -149) & ~0;
        longKey238 = Long.reverse(5760025845917593893L);
        longKey239 = Long.reverse(-3026418949592973312L);
        intKey240 = Integer.reverse(-1845493760);
        longKey241 = Long.reverse(5760025845917593893L);
        longKey242 = Long.reverse(-3026418949592973312L);
        intKey243 = 9472 >>> 71 | 9472 << ~71 + 1;
        longKey244 = Long.reverse(5760025845917593893L);
        longKey245 = Long.reverse(-3026418949592973312L);
        intKey246 = (78643200 >>> 20 | 78643200 << ~20 + 1) & ~0;
        longKey247 = Long.reverse(5760025845917593893L);
        longKey248 = Long.reverse(-3026418949592973312L);
        intKey249 = 4980736 >>> 144 | 4980736 << -144;
        longKey250 = Long.reverse(5760025845917593893L);
        longKey251 = Long.reverse(-3026418949592973312L);
        intKey252 = Integer.reverse(-1308622848);
        longKey253 = Long.reverse(5760025845917593893L);
        longKey254 = Long.reverse(-3026418949592973312L);
        intKey255 = (156 >>> 97 | 156 << ~97 + 1) & ~0;
        longKey256 = Long.reverse(-7354456268985290459L);
        intKey257 = -268435452 >>> 28 | -268435452 << -28;
        longKey258 = Long.reverse(5760025845917593893L);
        longKey259 = Long.reverse(-3026418949592973312L);
        intKey260 = Integer.reverse(167772160);
        longKey261 = Long.reverse(5760025845917593893L);
        longKey262 = Long.reverse(-3026418949592973312L);
        intKey263 = (663552 >>> 13 | 663552 << ~13 + 1) & ~0;
        longKey264 = Long.reverse(5760025845917593893L);
        longKey265 = Long.reverse(-3026418949592973312L);
        intKey266 = (-2147483628 >>> 222 | -2147483628 << -222) & ~0;
        longKey267 = Long.reverse(5760025845917593893L);
        longKey268 = Long.reverse(-3026418949592973312L);
        intKey269 = Integer.reverse(-905969664);
        longKey270 = Long.reverse(5760025845917593893L);
        longKey271 = Long.reverse(-3026418949592973312L);
        intKey272 = Integer.reverse(704643072);
        intKey273 = -1 >>> 28 | -1 << ~28 + 1;
        longKey274 = Long.reverse(-7354456268985290459L);
        // A distance of 64 is a multiple of 32, so both shifts use distance 0 and the expression
        // is 85 | 85, leaving 85 unchanged.
        intKey275 = (85 >>> 64 | 85 << ~64 + 1) & ~0;
        intKey276 = Integer.reverse(-1);
        longKey277 = Long.reverse(-7354456268985290459L);
        intKey278 = Integer.reverse(1778384896);
        longKey279 = Long.reverse(5760025845917593893L);
        longKey280 = Long.reverse(-3026418949592973312L);
        intKey281 = Integer.reverse(-369098752);
        longKey282 = Long.reverse(5760025845917593893L);
        longKey283 = Long.reverse(-3026418949592973312L);
        intKey284 = -1342177280 >>> 25 | -1342177280 << -25;
        longKey285 = Long.reverse(5760025845917593893L);
        longKey286 = Long.reverse(-3026418949592973312L);
        intKey287 = Integer.reverse(-1711276032);
        longKey288 = Long.reverse(5760025845917593893L);
        longKey289 = Long.reverse(-3026418949592973312L);
        intKey290 = Integer.reverse(1509949440);
        longKey291 = Long.reverse(-7354456268985290459L);
        // -637534208 is 0xDA000000, with bits 31, 30, 28, 27 and 25 set. Reversed they become bits
        // 0, 1, 3, 4 and 6, so the count is 1 + 2 + 8 + 16 + 64 = 91. stringCountB uses the same
        // expression, so both tables get the same length.
        stringCountA = Integer.reverse(-637534208);
        stringCountB = Integer.reverse(-637534208);
        // The arrays must exist before initStrings() runs so there is somewhere to store entries;
        // allocating them after that call would leave it working on null tables.
        lookupTableA = new String[stringCountA];
        lookupTableB = new String[stringCountB];
        // Runs last, once every int and long above and both arrays are set, so it sees final
        // values. If it throws, class initialization fails with ExceptionInInitializerError, and
        // later uses of the class fail with NoClassDefFoundError.
        initStrings();
    }
}
