/*
 * Sets up a database connection provider from command settings and uses it to create the main and
 * extra tables when they are missing, to count rows, and to commit. It also reads and writes a few
 * boolean values on the session manager. Most SQL fragments, settings keys and log messages come
 * from small helpers such as decode0 or site$70, and each helper links a MutableCallSite once
 * through bootstrap method c, caches it in a CallSiteCell slot, and calls it with an int index and
 * a long key. The static block fills the int and long slots, sizes keys and labels, and only then
 * runs decryptStrings, which writes into labels. Instance methods work through the session manager
 * and the provider that the constructor stores.
 */
package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import java.io.File;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class CallSiteLinker {
    /**
     * Static int and long values, each set once in the static block from Integer.reverse,
     * Long.reverse or a rotate expression. The ones that methods of this class read have their own
     * comments where they are declared or assigned.
     */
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
    /**
     * Default passed to the session lookup in isActive2. Any nonzero value turns into true through
     * flag != 0.
     */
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
     * This initializer sits above the static block, so it runs first in textual order. Reversing 0
     * gives 0.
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
     * Final, and the constructor sets it to null, so every instance holds null here.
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
    /**
     * The long key part that commit passes to site$86 when it builds its error message.
     */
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
    /**
     * flush stores dirty != 0. The static block rotates 0 into it, which leaves 0, so flush writes
     * false while the value stays unchanged.
     */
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
    /**
     * An 88-entry table sized from slot258. decryptStrings fills indices 0 to 87.
     */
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
    /**
     * The long key part that isActive2 passes to site$87. The static block sets it to 1.
     */
    private static int seed;
    private static long slot161;
    private static int slot216;
    private static long slot177;
    private static long slot152;
    private static long slot160;
    private static long slot223;
    /**
     * Reversing -1, which has all 32 bits set, gives -1 again.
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
    /**
     * Mask that commit ANDs with index2. At -1 it keeps every bit, so index2 passes through
     * unchanged.
     */
    private static int limit;
    private static int slot61;
    private static long slot95;
    private static int slot202;
    private static long slot71;
    private static int slot247;
    private static int hostMaskLow;
    /**
     * Index part for commit's error message, combined with limit before it reaches site$86.
     */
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
    /**
     * Index argument that isActive2 hands to site$87. The static block sets it to 4.
     */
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
     * Final, and the constructor sets it to null, the same as linkTarget.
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
    /**
     * String array whose length comes from slot257. The static block creates it just before
     * decryptStrings runs.
     */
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
     * Long.reverse mirrors all 64 bits of its argument. The same reversed constant recurs across
     * many slots in the static block.
     */
    private static long slot5 = Long.reverse(-5601625258903315272L);
    private static int slot246;
    private static long slot54;

    static {
        // Field initializers and static blocks run in textual order. This block therefore runs
        // after the fields declared above it and before any initializers declared further down.
        // Each value here comes from literals alone.
        CallSiteLinker.slot6 = Integer.reverse(0);
        // The form x >>> n | x << ~n + 1 is a right rotation by n mod 32, because ~n + 1 equals -n
        // and int shift distances keep only 5 bits. Here 178 mod 32 is 18 and 262144 is 2 to the
        // 18th, so seed becomes 1.
        CallSiteLinker.seed = 262144 >>> 178 | 262144 << ~178 + 1;
        // The two long constants that alternate through this block each reverse to one fixed
        // value. Many slots share those two values.
        CallSiteLinker.suffixTrim = Long.reverse(-557593676248359752L);
        CallSiteLinker.hostKeyLow = Long.reverse(5332261958806667264L);
        CallSiteLinker.index = Integer.reverse(0);
        // 1073741824 has only bit 30 set. Reversing the 32 bits moves it to bit 1, so minimumIdle
        // is 2.
        CallSiteLinker.minimumIdle = Integer.reverse(1073741824);
        CallSiteLinker.timestamp = Long.reverse(-5601625258903315272L);
        // Rotating 0 by any distance gives 0, so dirty starts at 0.
        CallSiteLinker.dirty = 0 >>> 164 | 0 << ~164 + 1;
        // The trailing & ~0 ANDs with all ones and changes nothing. 402653184 is 3 shifted left by
        // 27, and 59 mod 32 is 27, so portMask is 3.
        CallSiteLinker.portMask = (402653184 >>> 59 | 402653184 << ~59 + 1) & ~0;
        CallSiteLinker.minLength = Long.reverse(-557593676248359752L);
        CallSiteLinker.counter = Long.reverse(5332261958806667264L);
        // Integer.MIN_VALUE has only bit 31 set. Reversal moves it to bit 0, so save is 1.
        CallSiteLinker.save = Integer.reverse(Integer.MIN_VALUE);
        // 63 mod 32 is 31, so 2 >>> 31 gives 0. -63 mod 32 is 1, so 2 << 1 gives 4. pageCode is
        // therefore 4.
        CallSiteLinker.pageCode = (2 >>> 63 | 2 << -63) & ~0;
        CallSiteLinker.seedValue = Long.reverse(-5601625258903315272L);
        // 4194304 is 2 to the 22nd and 54 mod 32 is 22, so the right shift yields 1. The left
        // shift by 10 pushes the bit out of range. flag is 1, which makes isActive2 default to
        // true.
        CallSiteLinker.flag = 4194304 >>> 54 | 4194304 << -54;
        // 83886080 is 5 times 2 to the 24th and 216 mod 32 is 24, so the rotation gives 5. Commit
        // later passes 5 & limit, still 5, to site$86.
        CallSiteLinker.index2 = (83886080 >>> 216 | 83886080 << -216) & ~0;
        // Reversing -1 keeps all bits set, so limit is -1.
        CallSiteLinker.limit = Integer.reverse(-1);
        CallSiteLinker.offset = Long.reverse(-5601625258903315272L);
        CallSiteLinker.userMask = (0 >>> 234 | 0 << -234) & ~0;
        CallSiteLinker.slot1 = Integer.reverse(1610612736);
        CallSiteLinker.nameKeyLow = Long.reverse(-557593676248359752L);
        CallSiteLinker.hostKeyMid = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot28 = Integer.reverse(-536870912);
        // Any rotation of -1 is -1, so maskMid keeps every bit.
        CallSiteLinker.maskMid = (-1 >>> 36 | -1 << ~36 + 1) & ~0;
        CallSiteLinker.mask = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot29 = Integer.reverse(0);
        // 1048576 is 2 to the 20th and 84 mod 32 is 20, so maxBytes comes out as 1.
        CallSiteLinker.maxBytes = 1048576 >>> 84 | 1048576 << ~84 + 1;
        // 67108864 is 2 to the 26th. Rotating right by 23 leaves 2 cubed, so maskHigh is 8.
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
        CallSiteLinker.slot199 = 65 >>> 96 | 65 << -96;
        CallSiteLinker.slot200 = Integer.reverse(-1);
        CallSiteLinker.slot201 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot202 = 8448 >>> 103 | 8448 << ~103 + 1;
        CallSiteLinker.slot203 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot204 = (67 >>> 32 | 67 << -32) & ~0;
        CallSiteLinker.slot205 = (-1 >>> 235 | -1 << -235) & ~0;
        CallSiteLinker.slot206 = Long.reverse(-5601625258903315272L);
        CallSiteLinker.slot207 = Integer.reverse(570425344);
        CallSiteLinker.slot208 = Long.reverse(-557593676248359752L);
        CallSiteLinker.slot209 = Long.reverse(5332261958806667264L);
        CallSiteLinker.slot210 = Integer.reverse(-1577058304);
        // Rotating -1 gives -1, so hostMaskLow has all bits set.
        CallSiteLinker.hostMaskLow = -1 >>> 6 | -1 << ~6 + 1;
        CallSiteLinker.hostKeyHigh = Long.reverse(-5601625258903315272L);
        CallSiteLinker.idleMask = 36700160 >>> 115 | 36700160 << ~115 + 1;
        CallSiteLinker.slot211 = Integer.reverse(-1);
        CallSiteLinker.slot212 = Long.reverse(-5601625258903315272L);
        // ~0 + 1 is 0, so both shift distances are 0 and slot213 stays 71.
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
        // 2528 is 79 times 32, so the right shift by 5 gives 79. The left shift by 27 drops every
        // set bit, which leaves driverMask at 79.
        CallSiteLinker.driverMask = (2528 >>> 5 | 2528 << ~5 + 1) & ~0;
        CallSiteLinker.slot233 = Long.reverse(-5601625258903315272L);
        // 320 >>> 2 is 80, and 320 << 30 overflows to 0, so prefixTrim is 80.
        CallSiteLinker.prefixTrim = 320 >>> 2 | 320 << -2;
        CallSiteLinker.slot234 = Long.reverse(-5601625258903315272L);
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
        CallSiteLinker.slot257 = (704 >>> 131 | 704 << -131) & ~0;
        CallSiteLinker.slot258 = Integer.reverse(436207616);
        // slot257 was just set. 131 mod 32 is 3 and 704 >>> 3 is 88, while 704 << 29 overflows to
        // 0. keys therefore has 88 entries.
        CallSiteLinker.keys = new String[CallSiteLinker.slot257];
        // 436207616 has bits 25, 27 and 28 set. Reversal moves them to bits 6, 4 and 3, which sum
        // to 64 + 16 + 8 = 88. labels therefore has 88 entries, matching labels[0] to labels[87]
        // in decryptStrings.
        CallSiteLinker.labels = new String[CallSiteLinker.slot258];
        // Must follow both array allocations, because decryptStrings writes into labels. An
        // exception escaping from here aborts class initialization, and later uses of the class
        // then fail.
        decryptStrings();
    }



    // Index and key parts passed to the string decoders at each call site.
    private static long text56Key;
    private static long text56KeyMask;
    /**
     * Length of the null-filled Object array passed to FilterSettings.extraTable.format in case
     * 3's extra-table statement.
     */
    private static int text57Args;
    private static long text61KeyMask;
    private static long text4KeyMask;
    private static int text43Index;
    private static long text53Key;
    private static int text25Index;
    private static long text46KeyMask;
    private static int text27Index;
    private static long text51Key;
    private static long text41Key;
    private static int auxCount;
    private static long text38Key;
    private static int text35Args;
    private static long text42Key;
    private static int text50Index;
    private static long text31KeyMask;
    private static long text40Key;
    private static long text16Key;
    private static int text30Index;
    private static int text28Index;
    private static long text3KeyMask;
    private static long text8Key;
    private static int text26Args;
    private static long text37Key;
    private static long text44Key;
    private static int text57Index;
    private static int text38Index;
    private static long text5Key;
    private static int text4Index;
    private static int text50Args;
    private static int text25IndexMask;
    private static int text51Index;
    private static long text33Key;
    /**
     * Column index that fetchCount reads from the first result row. JDBC numbers columns from 1.
     */
    private static int countColumn;
    /**
     * Declared below the static block, so this reversal of 0 runs after the block has finished.
     * The value is 0.
     */
    private static int initialValue = Integer.reverse(0);
    private static int text52Index;
    private static int text39IndexMask;
    private static int text51IndexMask;
    private static long text12Key;
    private static long text59Key;
    /**
     * What fetchCount returns when the query yields no row or throws.
     */
    private static int countFallback;
    private static int text48Index;
    private static long text22Key;
    private static long text17Key;
    private static int text12Index;
    private static int text26Index;
    /**
     * isActive passes activeDefault != 0 as the default for its session lookup.
     */
    private static int activeDefault;
    private static int text54Args;
    private static long text28Key;
    private static int text46Index;
    private static int text55Index;
    private static long text45Key;
    private static long text21Key;
    private static long auxKey;
    private static long text52Key;
    private static int auxIndex;
    private static long text49Key;
    private static long text31Key;
    private static int text29Args;
    private static long text14KeyMask;
    private static int text6Index;
    private static long text2KeyMask;
    private static long text64Key;
    private static int text8Index;
    private static long text57Key;
    private static long text55KeyMask;
    private static int text23Index;
    private static int text62Index;
    private static long text48KeyMask;
    private static int text28IndexMask;
    private static long text12KeyMask;
    private static int text32Index;
    private static long text2Key;
    private static long text26KeyMask;
    private static int text14Index;
    /**
     * Length of the null-filled argument array sent with fetchCount's query.
     */
    private static int queryArgs;
    private static int text60Args;
    private static int text22Args;
    private static long text58Key;
    private static long text32Key;
    private static int text24Index;
    private static long text24Key;
    private static int text9Index;
    private static int text11Index;
    private static int text61Index;
    /**
     * Provider that createDataSource builds in the constructor. Queries, connections, commits and
     * SessionLoader.load all go through it.
     */
    private final ConnectionProvider dataSource;
    private static int text2Index;
    private static int text0Index;
    private static int text56Index;
    private static long text35Key;
    private static long text49KeyMask;
    private static long text17KeyMask;
    private static int text33Args;
    private static long text53KeyMask;
    private static long text54Key;
    private static long text52KeyMask;
    private static int text59Index;
    private static long text4Key;
    private static int text47Index;
    private static long text25Key;
    private static long text3Key;
    private static int text64IndexMask;
    private static int text45Index;
    private static long text54KeyMask;
    private static int text35Index;
    private static long text9Key;
    private static int text60Index;
    private static int text16IndexMask;
    private static long text39Key;
    private static int text40Index;
    private static int text6Args;
    /**
     * Length of the null-filled array used to format the main table name for the existence check
     * in createTables.
     */
    private static int mainTableCheckArgs;
    private static int text62IndexMask;
    private static long text21KeyMask;
    private static long text23Key;
    /**
     * Base64 text that decryptString decrypts, addressed by the same index as decryptedStrings.
     */
    private static String[] encryptedStrings;
    private static long text11Key;
    private static long text58KeyMask;
    private static int text39Index;
    private static int text64Index;
    private static long text44KeyMask;
    private static int text58Index;
    private static int text19Index;
    private static int text44Index;
    private static long text36Key;
    private static int text49Index;
    private static long text14Key;
    private static int text34Index;
    private static int text3Index;
    private static long text50KeyMask;
    private static long text55Key;
    private static long text47Key;
    private static long text50Key;
    private static long text62Key;
    private static int text20Index;
    private static long text0Key;
    /**
     * save() stores saveFlag != 0 under its decoded session key.
     */
    private static int saveFlag;
    private static int text37Index;
    private static long text35KeyMask;
    private static long text18Key;
    /**
     * ANDed with text1Index before decode1 runs. The other Index and IndexMask pairs work the same
     * way, while each KeyMask field is XORed into its matching Key before the call.
     */
    private static int text1IndexMask;
    private static int text10Index;
    private static long text24KeyMask;
    /**
     * Length of the null-filled array used to format the extra table name for the existence check
     * in createTables.
     */
    private static int extraTableCheckArgs;
    private static int text5Index;
    private static long text26Key;
    private static int text16Index;
    private static long text27Key;
    private static int text63Index;
    private static long text19KeyMask;
    private static long text15Key;
    private static int text15Index;
    private static long text30Key;
    private static int text41Index;
    private static int text1Index;
    private static int text7Index;
    private static int text29Index;
    private static int text54Index;
    private static long text5KeyMask;
    private static long text1Key;
    private static int text22Index;
    private static long text7Key;
    private static int text21Index;
    private static long text43Key;
    private static long text46Key;
    private static long text29KeyMask;
    private static long text20KeyMask;
    private static int text31Args;
    private static long text20Key;
    private static int text15IndexMask;
    /**
     * Length of the null-filled array that fetchCount passes to FilterSettings.mainTable.format.
     * No values from this method are substituted into the criteria.
     */
    private static int filterArgs;
    private static long text9KeyMask;
    private static long text22KeyMask;
    private static long text48Key;
    private static int text53Index;
    private static long text6Key;
    private static long text63Key;
    private static int text17Index;
    private static long text11KeyMask;
    private static int text37IndexMask;
    private static int text18Index;
    private static int text42Index;
    private static int text13IndexMask;
    /**
     * Session manager taken from the spec's session in the constructor. save, flush, isActive and
     * isActive2 read or write it.
     */
    private final SessionManager session;
    private static int text33Index;
    private static int text31Index;
    private static long text61Key;
    private static long text60Key;
    private static int text34IndexMask;
    private static long text10Key;
    private static long text29Key;
    private static int text59Args;
    private static long text32KeyMask;
    private static long text60KeyMask;
    private static long text0KeyMask;
    private static int text13Index;
    /**
     * Parallel to encryptedStrings. A null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long text6KeyMask;
    private static int text30Args;
    private static long text59KeyMask;
    private static long text34Key;
    private static int text36Index;
    private static int text32Args;
    private static long text19Key;
    private static long text41KeyMask;
    private static long text13Key;

    // Decrypts the string at the given index once and caches the result.
    private static String decryptString(int type, long b) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR is its own inverse, so a caller gets a chosen key by passing that key XORed with
        // 0x52 and the long constant. The same b always gives the same v.
        long v = b ^ 0x52L ^ 0xd1192d66456860b6L;
        // Decryption only happens on a cache miss. A later call with the same index returns the
        // cached text even if b differs, so each index must always be used with one key.
        if (decryptedStrings[type] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The cipher and key factory are created on every cache miss. Their names are
                // built from byte arrays at run time, and failure to obtain either one is wrapped
                // in a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (65 + 4), (byte) (68 + 15),
                        (byte) (39 + 8), (byte) (46 + 21), (byte) (10 + 56), (byte) (16 + 51), 47, (byte) (40 + 40),
                        (byte) (58 + 17), (byte) (6 + 61), (byte) (25 + 58), (byte) (27 + 26), (byte) (47 + 33),
                        (byte) (2 + 95), (byte) (34 + 66), (byte) (42 + 58), (byte) (75 + 30), (byte) (7 + 103),
                        (byte) (47 + 56)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (10 + 58), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder.decode("\u0511\u051e\u051d\u04e0\u0520\u051c\u0517\u0520\u052b\u051a\u04e7\u0525\u0529\u0522\u0525\u052b\u04ed\u087c\u0874\u0873\u088a\u0883\u088a\u086e\u088a\u0888\u088d\u0882\u0884\u0891\u0875\u0875",
                        (byte) 83, 68));
            }
            // Splits v big-endian into 8 bytes. Byte 0 is the top 8 bits. For i = 1, shifting left
            // by 8 and then unsigned right by 56 isolates the next 8 bits, and so on down to the
            // lowest byte at i = 7.
            byte[] leftover = new byte[8];
            leftover[0] = (byte) (v >>> 56);
            for (int i = 1; i < 8; i++) {
                leftover[i] = (byte) (v << i * 8 >>> 56);
            }
            // DESKeySpec takes the first 8 bytes. DES treats the low bit of each byte as parity,
            // so only 56 of v's 64 bits affect the key.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(leftover)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded before decryption, and the plaintext bytes are
            // read as UTF-8. Checked exceptions from init and doFinal reach the caller as
            // declared, and the cache slot stays null when they occur.
            decryptedStrings[type] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[type])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[type];
    }

    /**
     * Counts matching rows. A decoded prefix, the formatted main-table criteria and a decoded
     * suffix are joined into one query that runs through dataSource.
     */
    public int fetchCount() {
        String criteria = FilterSettings.mainTable.format(new Object[filterArgs]);
        try {
            // The try-with-resources closes the query before control leaves the block, on the
            // return path and on the fallback path alike.
            try (QueryStatement query = dataSource.query(decode0(text0Index, text0Key ^ text0KeyMask) + criteria + decode1(text1Index & text1IndexMask, text1Key), new Object[queryArgs])) {
                ResultSet rs = query.getResultSet();
                // Only the first row is read. With no row, the method falls through to
                // countFallback.
                if (rs.next()) {
                    return rs.getInt(countColumn);
                }
            }
        } catch (Exception ex) {
            // Every exception is logged with the criteria appended and then swallowed, so callers
            // receive countFallback instead of a failure.
            ErrorLogger.error(decode2(text2Index, text2Key ^ text2KeyMask) + criteria, ex);
        }
        return countFallback;
    }

    /**
     * Writes the flag under the key from decode3 and then calls session.save(). The value is set
     * before the save call.
     */
    public void save() {
        session.setBoolean(decode3(text3Index, text3Key ^ text3KeyMask), saveFlag != 0);
        session.save();
    }

    public void refresh() {
        try {
            // Loads a handle through the same provider the rest of the class uses.
            PluginHandle handle = SessionLoader.load(dataSource);
            if (handle != null) {
                // Only a non-null handle reaches CallSiteStrings.update. A null handle leaves that
                // state as it was.
                CallSiteStrings.update(handle.getValue());
            }
        } catch (Exception ex) {
            // Failures from loading or updating are logged here and never reach the caller.
            ErrorLogger.error(decode4(text4Index, text4Key ^ text4KeyMask), ex);
        }
    }

    public boolean isActive() {
        // The second argument, activeDefault != 0, is the default supplied with the key from
        // decode5.
        return session.getBoolean(decode5(text5Index, text5Key ^ text5KeyMask), activeDefault != 0);
    }

    /**
     * Creates whichever of the main and extra tables is missing. The statement text comes from
     * fragments chosen by the provider's AuthAction.
     */
    public void createTables() {
        // Read outside the try block, so an exception here is not handled by the SQLException
        // catch.
        AuthAction actionType = dataSource.getAuthAction();
        // One connection and one statement serve every execute call below, and both are closed
        // when the block exits.
        try (Connection conn = dataSource.getConnection(); Statement st = conn.createStatement()) {
            // Both existence checks run before any statement. Creating the main table therefore
            // cannot change the extra-table decision.
            boolean usernameExists = ConnectionFactory.tableExists(dataSource, FilterSettings.mainTable.format(new Object[mainTableCheckArgs]));
            boolean usernameRealExists = ConnectionFactory.tableExists(dataSource, FilterSettings.extraTable.format(new Object[extraTableCheckArgs]));
            // The switch map turns the enum ordinal into 1, 2 or 3. Any other mapped value reaches
            // the default branch.
            switch (AuthModeSwitchMap.$SwitchMap$com$prisarel$login$AuthAction[actionType.ordinal()]) {
                // Cases 1 and 2 share this block and build the same statements.
                case 1:
                case 2: {
                    if (!usernameExists) {
                        // Main table definition. decode6 opens it, and decoded fragments sit
                        // between the table name and the twelve ColumnName entries. FIRST appears
                        // a second time after TWELFTH, and decode20 closes the statement.
                        st.execute(decode6(text6Index, text6Key ^ text6KeyMask) + FilterSettings.mainTable.format(new Object[text6Args]) + decode7(text7Index, text7Key) + ColumnName.FIRST.getName() + decode8(text8Index, text8Key) + ColumnName.SECOND.getName() + decode9(text9Index, text9Key ^ text9KeyMask) + ColumnName.THIRD.getName() + decode10(text10Index, text10Key) + ColumnName.FOURTH.getName() + decode11(text11Index, text11Key ^ text11KeyMask) + ColumnName.FIFTH.getName() + decode12(text12Index, text12Key ^ text12KeyMask) + ColumnName.SIXTH.getName() + decode13(text13Index & text13IndexMask, text13Key) + ColumnName.SEVENTH.getName() + decode14(text14Index, text14Key ^ text14KeyMask) + ColumnName.EIGHTH.getName() + decode15(text15Index & text15IndexMask, text15Key) + ColumnName.NINTH.getName() + decode16(text16Index & text16IndexMask, text16Key) + ColumnName.TENTH.getName() + decode17(text17Index, text17Key ^ text17KeyMask) + ColumnName.ELEVENTH.getName() + decode18(text18Index, text18Key) + ColumnName.TWELFTH.getName() + decode19(text19Index, text19Key ^ text19KeyMask) + ColumnName.FIRST.getName() + decode20(text20Index, text20Key ^ text20KeyMask));
                        // Second statement. It names the SECOND column on both sides of the main
                        // table name.
                        st.execute(decode21(text21Index, text21Key ^ text21KeyMask) + ColumnName.SECOND.getName() + decode22(text22Index, text22Key ^ text22KeyMask) + FilterSettings.mainTable.format(new Object[text22Args]) + decode23(text23Index, text23Key) + ColumnName.SECOND.getName() + decode24(text24Index, text24Key ^ text24KeyMask));
                        // Third statement, the same shape for SEVENTH. If an earlier execute
                        // throws, this statement and the extra table are skipped, because control
                        // jumps to the catch.
                        st.execute(decode25(text25Index & text25IndexMask, text25Key) + ColumnName.SEVENTH.getName() + decode26(text26Index, text26Key ^ text26KeyMask) + FilterSettings.mainTable.format(new Object[text26Args]) + decode27(text27Index, text27Key) + ColumnName.SEVENTH.getName() + invokeSite29(text28Index & text28IndexMask, text28Key));
                    }
                    if (!usernameRealExists) {
                        // Extra table built from FilterSettings names: key, first and second
                        // columns, with extraKeyColumn repeated before the closing fragment.
                        st.execute(invokeSite30(text29Index, text29Key ^ text29KeyMask) + FilterSettings.extraTable.format(new Object[text29Args]) + invokeSite31(text30Index, text30Key) + FilterSettings.extraKeyColumn.format(new Object[text30Args]) + invokeSite32(text31Index, text31Key ^ text31KeyMask) + FilterSettings.extraFirstColumn.format(new Object[text31Args]) + invokeSite33(text32Index, text32Key ^ text32KeyMask) + FilterSettings.extraSecondColumn.format(new Object[text32Args]) + invokeSite34(text33Index, text33Key) + FilterSettings.extraKeyColumn.format(new Object[text33Args]) + invokeSite35(text34Index & text34IndexMask, text34Key));
                    }
                    break;
                }
                // Case 3 builds three main-table statements of the same shape from its own
                // fragments, invokeSite36 to invokeSite57.
                case 3: {
                    if (!usernameExists) {
                        // Unlike cases 1 and 2, this definition ends right after TWELFTH and does
                        // not repeat FIRST.
                        st.execute(invokeSite36(text35Index, text35Key ^ text35KeyMask) + FilterSettings.mainTable.format(new Object[text35Args]) + invokeSite37(text36Index, text36Key) + ColumnName.FIRST.getName() + invokeSite38(text37Index & text37IndexMask, text37Key) + ColumnName.SECOND.getName() + invokeSite39(text38Index, text38Key) + ColumnName.THIRD.getName() + invokeSite40(text39Index & text39IndexMask, text39Key) + ColumnName.FOURTH.getName() + invokeSite41(text40Index, text40Key) + ColumnName.FIFTH.getName() + invokeSite42(text41Index, text41Key ^ text41KeyMask) + ColumnName.SIXTH.getName() + invokeSite43(text42Index, text42Key) + ColumnName.SEVENTH.getName() + invokeSite44(text43Index, text43Key) + ColumnName.EIGHTH.getName() + invokeSite45(text44Index, text44Key ^ text44KeyMask) + ColumnName.NINTH.getName() + invokeSite46(text45Index, text45Key) + ColumnName.TENTH.getName() + invokeSite47(text46Index, text46Key ^ text46KeyMask) + ColumnName.ELEVENTH.getName() + invokeSite48(text47Index, text47Key) + ColumnName.TWELFTH.getName() + invokeSite49(text48Index, text48Key ^ text48KeyMask));
                        st.execute(invokeSite50(text49Index, text49Key ^ text49KeyMask) + ColumnName.SECOND.getName() + invokeSite51(text50Index, text50Key ^ text50KeyMask) + FilterSettings.mainTable.format(new Object[text50Args]) + invokeSite52(text51Index & text51IndexMask, text51Key) + ColumnName.SECOND.getName() + invokeSite53(text52Index, text52Key ^ text52KeyMask));
                        st.execute(invokeSite54(text53Index, text53Key ^ text53KeyMask) + ColumnName.SEVENTH.getName() + invokeSite55(text54Index, text54Key ^ text54KeyMask) + FilterSettings.mainTable.format(new Object[text54Args]) + invokeSite56(text55Index, text55Key ^ text55KeyMask) + ColumnName.SEVENTH.getName() + invokeSite57(text56Index, text56Key ^ text56KeyMask));
                    }
                    if (!usernameRealExists) {
                        // In case 3 the extra table uses ColumnName.FIRST where cases 1 and 2 use
                        // extraKeyColumn, and it ends without repeating a column.
                        st.execute(invokeSite58(text57Index, text57Key) + FilterSettings.extraTable.format(new Object[text57Args]) + invokeSite59(text58Index, text58Key ^ text58KeyMask) + ColumnName.FIRST.getName() + invokeSite60(text59Index, text59Key ^ text59KeyMask) + FilterSettings.extraFirstColumn.format(new Object[text59Args]) + invokeSite61(text60Index, text60Key ^ text60KeyMask) + FilterSettings.extraSecondColumn.format(new Object[text60Args]) + invokeSite62(text61Index, text61Key ^ text61KeyMask));
                    }
                    break;
                }
                default:
                    // IllegalArgumentException is not an SQLException, so it escapes the catch
                    // below to the caller.
                    throw new IllegalArgumentException(invokeSite63(text62Index & text62IndexMask, text62Key) + actionType);
            }
        } catch (SQLException ex) {
            // Any SQLException from a check or a statement is logged, with the action name placed
            // between two decoded fragments, and is not rethrown.
            ErrorLogger.error(invokeSite64(text63Index, text63Key) + actionType.name() + site$64(text64Index & text64IndexMask, text64Key), ex);
        }
    }


    private static int defaultMinimumIdle;
    private static int extraValue1Mask;
    private static int fallbackFlagIndex;
    private static long extraValue2SeedMask;
    private static int extraName2Index;
    private static long defaultConnectionTimeoutSeconds;
    private static int spareValue;
    private static int errorMessageIndex;
    private static long poolSuffixSeed;
    private static long extraValue3SeedMask;
    private static long fileNameSeedMask;
    private static long extraValue2Seed;
    private static long primarySectionSeedMask;
    private static int startupMessageIndex = Integer.reverse(0);
    private static long poolSuffixSeedMask;
    private static int maxPoolSizeIndex;
    private static long maxLifetimeSeedMask;
    private static int maxLifetimeIndex;
    private static long secondarySectionSeedMask;
    private static long connectionTimeoutSeedMask;
    private static long extraName1Seed;
    private static int extraPropertiesFlag;
    private static long primaryPrefixSeed;
    private static long primaryPrefixSeedMask;
    private static long connectionTimeoutSeed;
    private static int maxPoolSizeMask;
    private static long secondaryPrefixSeed;
    private static int fileNameIndex;
    private static long minIdleSeedMask;
    private static long fileNameSeed;
    private static int primaryPrefixIndex;
    private static int secondaryPrefixIndex;
    private static long errorMessageSeedMask;
    private static int extraValue1Index;
    private static int extraName3Index;
    private static long defaultMaxLifetimeMinutes;
    private static long primarySectionSeed;
    private static long extraName2Seed;
    private static int poolSuffixIndex;
    private static long alternateSectionSeedMask;
    private static int alternateSectionIndex;
    private static int extraValue2Index;
    private static long extraValue3Seed;
    private static int startupMessageMask = Integer.reverse(-1);
    private static long extraName3SeedMask;
    private static long maxLifetimeSeed;
    private static long fallbackFlagSeed;
    private static long alternateSectionSeed;
    private static int connectionTimeoutIndex;
    private static long extraName3Seed;
    private static int minIdleIndex;
    private static int extraName1Mask;
    private static int fallbackFlagDefault;
    private static int extraName1Index;
    private static int primarySectionIndex;
    private static int extraValue3Index;
    private static long extraValue1Seed;
    private static long errorMessageSeed;
    private static long secondarySectionSeed;
    private static long minIdleSeed;
    private static int extraName2Mask;
    private static int secondarySectionIndex;
    private static long maxPoolSizeSeed;
    private static long startupMessageSeed = Long.reverse(-5601625258903315272L);
    private static int defaultMaximumPoolSize;

    /**
     * Builds the ConnectionProvider for a command. CALL_ELSE and CHANGE_ALL go through
     * ConnectionFactory with optional pool tuning, FILE uses a properties file in the data folder,
     * and any other type is rejected.
     */
    public static ConnectionProvider createDataSource(CommandSpec spec, AuthType authType, boolean cache) {
        // Switching on a null enum throws NullPointerException before any branch runs.
        switch (authType) {
            case CALL_ELSE:
            case CHANGE_ALL: {
                AccountSettings2 settings = spec.getAccountSettings();
                // The store is created first, so the cache entries below land in its values map
                // before any create call receives it.
                ConfigStore2 configStore = ConnectionFactory.create(settings, authType);
                // When cache is true, three fixed name/value pairs are added. When it is false,
                // the store keeps only what ConnectionFactory.create put there.
                if (cache) {
                    configStore.getValues().put(CallSiteLinker.site$65(extraName1Index & extraName1Mask, extraName1Seed), CallSiteLinker.site$66(extraValue1Index & extraValue1Mask, extraValue1Seed));
                    configStore.getValues().put(CallSiteLinker.site$67(extraName2Index & extraName2Mask, extraName2Seed), CallSiteLinker.site$68(extraValue2Index, extraValue2Seed ^ extraValue2SeedMask));
                    configStore.getValues().put(CallSiteLinker.site$69(extraName3Index, extraName3Seed ^ extraName3SeedMask), CallSiteLinker.site$70(extraValue3Index, extraValue3Seed ^ extraValue3SeedMask));
                }
                // Pick the settings prefix under which the pool options are looked up
                String poolPrefix = null;
                // The primary prefix wins if either the primary or the alternate section exists.
                // The secondary prefix applies only when neither exists but the secondary section
                // does. Otherwise poolPrefix stays null.
                if (!settings.has(CallSiteLinker.site$71(primarySectionIndex, primarySectionSeed ^ primarySectionSeedMask))
                        && !settings.has(CallSiteLinker.site$72(alternateSectionIndex, alternateSectionSeed ^ alternateSectionSeedMask))) {
                    if (settings.has(CallSiteLinker.site$73(secondarySectionIndex, secondarySectionSeed ^ secondarySectionSeedMask))) {
                        poolPrefix = CallSiteLinker.site$74(secondaryPrefixIndex, secondaryPrefixSeed);
                    }
                } else {
                    poolPrefix = CallSiteLinker.site$75(primaryPrefixIndex, primaryPrefixSeed ^ primaryPrefixSeedMask);
                }
                if (poolPrefix == null) {
                    // With no prefix, a true fallback flag returns at once. A false flag continues
                    // to the create call at the end of the case.
                    if (settings.getBoolean(CallSiteLinker.site$76(fallbackFlagIndex, fallbackFlagSeed), fallbackFlagDefault != 0)) {
                        return ConnectionFactory.create(spec, authType, configStore, null);
                    }
                } else {
                    // The pool section key is the chosen prefix plus a fixed suffix. The
                    // customizer below is attached only when settings contain that key.
                    String prefix = poolPrefix + CallSiteLinker.site$77(poolSuffixIndex, poolSuffixSeed ^ poolSuffixSeedMask);
                    if (settings.has(prefix)) {
                        // The lambda captures settings and prefix, which is effectively final.
                        // Each option is read as prefix plus its own key, with the matching
                        // default field used when the key is absent.
                        return ConnectionFactory.create(spec, authType, configStore, config -> {
                            config.setMaximumPoolSize(settings.getInt(prefix + CallSiteLinker.site$78(maxPoolSizeIndex & maxPoolSizeMask, maxPoolSizeSeed), defaultMaximumPoolSize));
                            config.setMinimumIdle(settings.getInt(prefix + CallSiteLinker.site$79(minIdleIndex, minIdleSeed ^ minIdleSeedMask), defaultMinimumIdle));
                            // Minutes are converted to milliseconds before the int cast, so 30
                            // gives 1,800,000. Values above Integer.MAX_VALUE milliseconds, about
                            // 35,791 minutes, do not come through the cast unchanged.
                            config.setMaxLifetime(settings.getInt(prefix + CallSiteLinker.site$80(maxLifetimeIndex, maxLifetimeSeed ^ maxLifetimeSeedMask), (int) TimeUnit.MINUTES.toMillis(defaultMaxLifetimeMinutes)));
                            // Seconds are converted the same way, so 30 gives 30,000 milliseconds.
                            config.setConnectionTimeout(settings.getInt(prefix + CallSiteLinker.site$81(connectionTimeoutIndex, connectionTimeoutSeed ^ connectionTimeoutSeedMask), (int) TimeUnit.SECONDS.toMillis(defaultConnectionTimeoutSeconds)));
                        });
                    }
                }
                // Reached when no prefix was found and the fallback flag was false, or when the
                // prefixed section key is missing.
                return ConnectionFactory.create(spec, authType, configStore, null);
            }
            case FILE:
                // The file sits under spec.getDataFolder() with a name from site$82. Each call
                // passes a new, empty Properties.
                return PropertiesConnectionFactory.create(spec, new File(spec.getDataFolder(), CallSiteLinker.site$82(fileNameIndex, fileNameSeed ^ fileNameSeedMask)), new Properties());
            default:
                // The message from site$83 is followed by the rejected type.
                throw new IllegalArgumentException(CallSiteLinker.site$83(errorMessageIndex, errorMessageSeed ^ errorMessageSeedMask) + authType);
        }
    }

    public CallSiteLinker(CommandSpec baseSpec, AuthType action) {
        // The session comes first. linkTarget and linkContext are final and must be assigned in
        // this constructor, here to null.
        this.session = baseSpec.getSession().getSessionManager();
        this.linkTarget = null;
        this.linkContext = null;
        // Logged before the provider is built, so the message appears even if createDataSource
        // then throws.
        ErrorLogger.log(CallSiteLinker.site$84(startupMessageIndex & startupMessageMask, startupMessageSeed));
        // extraPropertiesFlag != 0 becomes the cache argument that decides whether the three extra
        // config entries are added.
        this.dataSource = CallSiteLinker.createDataSource(baseSpec, action, extraPropertiesFlag != 0);
    }




    private static int flags;

    /**
     * Declared after the static block with no initializer. An initializer here would run after
     * decryptStrings and overwrite the value it stores.
     */
    private static long desKeyBits;



    // Builds a DES cipher from the key seed, then fills the label table through the decoders.
    private static void decryptStrings() {
        // Any throwable from key setup or from the decoders is rethrown unchanged through rethrow.
        // Checked exceptions therefore leave without being declared, and during class
        // initialization they stop it.
        try {
            desKeyBits = 2106114997630321183L;
            // The stored bits are XORed with the same constant that decryptString uses, giving the
            // 64-bit key material.
            long desKey = desKeyBits ^ 0xD1192D66456860B6L;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory desskf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The same big-endian split as in decryptString: byte 0 takes the top 8 bits and byte
            // i takes the 8 bits below byte i - 1.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte) (desKey << (i * 8) >>> 56);
            }
            // The cipher is initialized for decryption with a DES key built from those 8 bytes and
            // an 8-byte IV.
            desCipher.init(Cipher.DECRYPT_MODE, desskf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // With n at 1, the loop body runs once with i = 0, so case 0 fills labels. Cases 1, 2
            // and 4 run only if n is raised far enough to reach them.
            int n = 1;
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    // Cases 2 and 4 each write only labels[0], so they replace one entry.
                    case 2: {
                        labels[0] = TextDecoder12.reveal("", (byte) 54, 69);
                        break;
                    }
                    case 4: {
                        labels[0] = TextDecoder26.reveal("", (byte) 54, 69);
                        break;
                    }
                    case 0: {
                        // Each entry comes from a decoder class chosen per index, always with byte
                        // 54. The trailing int follows the method called: decode 65, decrypt 66,
                        // unmask 67, unscramble 68, reveal 69, restore 70.
                        labels[0] = TextDecoder.unscramble("", (byte) 54, 68);
                        labels[1] = TextDecoder16.unscramble("", (byte) 54, 68);
                        labels[2] = TextDecoder14.unmask("", (byte) 54, 67);
                        labels[3] = ChannelStringDecoder.unmask("", (byte) 54, 67);
                        labels[4] = TextDecoder.unmask("", (byte) 54, 67);
                        labels[5] = TextDecoder18.restore("", (byte) 54, 70);
                        labels[6] = TextDecoder16.decrypt("", (byte) 54, 66);
                        labels[7] = TextDecoder01.unscramble("", (byte) 54, 68);
                        labels[8] = ChannelStringDecoder.restore("", (byte) 54, 70);
                        labels[9] = TextDecoder18.decode("", (byte) 54, 65);
                        labels[10] = TextDecoder27.unscramble("", (byte) 54, 68);
                        labels[11] = TextDecoder03.restore("", (byte) 54, 70);
                        labels[12] = TextDecoder08.unscramble("", (byte) 54, 68);
                        labels[13] = ChannelStringDecoder.decrypt("", (byte) 54, 66);
                        labels[14] = TextDecoder27.unscramble("", (byte) 54, 68);
                        labels[15] = TextDecoder15.decrypt("", (byte) 54, 66);
                        labels[16] = TextDecoder15.unmask("", (byte) 54, 67);
                        labels[17] = TextDecoder10.reveal("", (byte) 54, 69);
                        labels[18] = TextDecoder11.restore("", (byte) 54, 70);
                        labels[19] = TextDecoder26.unmask("", (byte) 54, 67);
                        labels[20] = TextDecoder03.decode("", (byte) 54, 65);
                        labels[21] = TextDecoder13.unmask("", (byte) 54, 67);
                        labels[22] = TextCipher.decrypt("", (byte) 54, 66);
                        labels[23] = TextDecoder02.reveal("", (byte) 54, 69);
                        labels[24] = TextDecoder15.reveal("", (byte) 54, 69);
                        labels[25] = TextDecoder11.reveal("", (byte) 54, 69);
                        labels[26] = TextDecoder28.unmask("", (byte) 54, 67);
                        labels[27] = TextDecoder27.unmask("", (byte) 54, 67);
                        labels[28] = TextDecoder13.decode("", (byte) 54, 65);
                        labels[29] = TextDecoder15.decrypt("", (byte) 54, 66);
                        labels[30] = TextDecoder11.unscramble("", (byte) 54, 68);
                        labels[31] = TextDecoder16.decode("", (byte) 54, 65);
                        labels[32] = ChannelStringDecoder.unscramble("", (byte) 54, 68);
                        labels[33] = TextDecoder11.unscramble("", (byte) 54, 68);
                        labels[34] = TextDecoder16.decrypt("", (byte) 54, 66);
                        labels[35] = TextDecoder10.reveal("", (byte) 54, 69);
                        labels[36] = LabelCipher.reveal("", (byte) 54, 69);
                        labels[37] = TextDecoder04.restore("", (byte) 54, 70);
                        labels[38] = DescriptorCipher.unmask("", (byte) 54, 67);
                        labels[39] = TextDecoder14.unscramble("", (byte) 54, 68);
                        labels[40] = TextDecoder02.unmask("", (byte) 54, 67);
                        labels[41] = TextDecoder14.restore("", (byte) 54, 70);
                        labels[42] = TextDecoder07.decrypt("", (byte) 54, 66);
                        labels[43] = TextDecoder13.restore("", (byte) 54, 70);
                        labels[44] = TextDecoder20.decode("", (byte) 54, 65);
                        labels[45] = TextDecoder16.restore("", (byte) 54, 70);
                        labels[46] = ChannelStringDecoder.decrypt("", (byte) 54, 66);
                        labels[47] = TextDecoder25.restore("", (byte) 54, 70);
                        labels[48] = TextDecoder08.restore("", (byte) 54, 70);
                        labels[49] = TextDecoder09.restore("", (byte) 54, 70);
                        labels[50] = TextDecoder16.decrypt("", (byte) 54, 66);
                        labels[51] = EncodedStringTable24.unscramble("", (byte) 54, 68);
                        labels[52] = LabelCipher.decode("", (byte) 54, 65);
                        labels[53] = TextDecoder.decode("", (byte) 54, 65);
                        labels[54] = TextDecoder03.decrypt("", (byte) 54, 66);
                        labels[55] = TextDecoder10.decode("", (byte) 54, 65);
                        labels[56] = TextDecoder20.decrypt("", (byte) 54, 66);
                        labels[57] = TextDecoder10.unscramble("", (byte) 54, 68);
                        labels[58] = TextDecoder15.unmask("", (byte) 54, 67);
                        labels[59] = TextDecoder13.restore("", (byte) 54, 70);
                        labels[60] = TextDecoder14.decrypt("", (byte) 54, 66);
                        labels[61] = TextDecoder11.decrypt("", (byte) 54, 66);
                        labels[62] = ChannelStringDecoder.decrypt("", (byte) 54, 66);
                        labels[63] = TextDecoder09.unscramble("", (byte) 54, 68);
                        labels[64] = TextDecoder03.decrypt("", (byte) 54, 66);
                        labels[65] = TextDecoder11.decrypt("", (byte) 54, 66);
                        labels[66] = TextDecoder13.unmask("", (byte) 54, 67);
                        labels[67] = TextDecoder27.restore("", (byte) 54, 70);
                        labels[68] = DescriptorCipher.unmask("", (byte) 54, 67);
                        labels[69] = TextDecoder27.unscramble("", (byte) 54, 68);
                        labels[70] = TextDecoder26.decode("", (byte) 54, 65);
                        labels[71] = TextDecoder16.decode("", (byte) 54, 65);
                        labels[72] = TextDecoder20.unmask("", (byte) 54, 67);
                        labels[73] = TextDecoder09.decrypt("", (byte) 54, 66);
                        labels[74] = TextDecoder11.unscramble("", (byte) 54, 68);
                        labels[75] = TextDecoder20.unscramble("", (byte) 54, 68);
                        labels[76] = TextDecoder26.restore("", (byte) 54, 70);
                        labels[77] = TextDecoder02.reveal("", (byte) 54, 69);
                        labels[78] = TextDecoder28.unmask("", (byte) 54, 67);
                        labels[79] = TextDecoder10.decrypt("", (byte) 54, 66);
                        labels[80] = TextDecoder13.unscramble("", (byte) 54, 68);
                        labels[81] = TextDecoder03.restore("", (byte) 54, 70);
                        labels[82] = TextDecoder09.unscramble("", (byte) 54, 68);
                        labels[83] = TextDecoder28.reveal("", (byte) 54, 69);
                        labels[84] = TextDecoder07.decode("", (byte) 54, 65);
                        labels[85] = TextDecoder20.restore("", (byte) 54, 70);
                        labels[86] = TextDecoder22.decode("", (byte) 54, 65);
                        // Index 87 is the last slot of the 88-entry array, so nothing here writes
                        // past its end.
                        labels[87] = TextDecoder26.restore("", (byte) 54, 70);
                        break;
                    }
                    // Fills the same 88 slots with other decoder and method pairs, following the
                    // same rule for the trailing int.
                    case 1: {
                        labels[0] = TextDecoder15.decrypt("", (byte) 54, 66);
                        labels[1] = TextDecoder13.decode("", (byte) 54, 65);
                        labels[2] = TextDecoder13.decode("", (byte) 54, 65);
                        labels[3] = TextDecoder17.unscramble("", (byte) 54, 68);
                        labels[4] = LabelCipher.restore("", (byte) 54, 70);
                        labels[5] = TextDecoder11.decrypt("", (byte) 54, 66);
                        labels[6] = TextCipher.restore("", (byte) 54, 70);
                        labels[7] = DescriptorCipher.decode("", (byte) 54, 65);
                        labels[8] = TextDecoder03.reveal("", (byte) 54, 69);
                        labels[9] = TextDecoder03.decode("", (byte) 54, 65);
                        labels[10] = TextDecoder12.restore("", (byte) 54, 70);
                        labels[11] = TextDecoder12.unmask("", (byte) 54, 67);
                        labels[12] = TextDecoder10.decrypt("", (byte) 54, 66);
                        labels[13] = TextDecoder22.reveal("", (byte) 54, 69);
                        labels[14] = TextDecoder20.unmask("", (byte) 54, 67);
                        labels[15] = LabelCipher.unmask("", (byte) 54, 67);
                        labels[16] = TextDecoder13.unmask("", (byte) 54, 67);
                        labels[17] = TextDecoder19.decrypt("", (byte) 54, 66);
                        labels[18] = TextDecoder19.decrypt("", (byte) 54, 66);
                        labels[19] = TextDecoder03.unscramble("", (byte) 54, 68);
                        labels[20] = TextCipher.restore("", (byte) 54, 70);
                        labels[21] = EncodedStringTable24.restore("", (byte) 54, 70);
                        labels[22] = TextDecoder01.unscramble("", (byte) 54, 68);
                        labels[23] = TextDecoder17.decrypt("", (byte) 54, 66);
                        labels[24] = EncodedStringTable24.reveal("", (byte) 54, 69);
                        labels[25] = LabelCipher.unscramble("", (byte) 54, 68);
                        labels[26] = TextDecoder04.reveal("", (byte) 54, 69);
                        labels[27] = TextDecoder28.unmask("", (byte) 54, 67);
                        labels[28] = TextDecoder10.unmask("", (byte) 54, 67);
                        labels[29] = TextDecoder19.unmask("", (byte) 54, 67);
                        labels[30] = LabelCipher.decrypt("", (byte) 54, 66);
                        labels[31] = ChannelStringDecoder.unscramble("", (byte) 54, 68);
                        labels[32] = TextDecoder.unmask("", (byte) 54, 67);
                        labels[33] = TextDecoder13.unmask("", (byte) 54, 67);
                        labels[34] = TextDecoder07.reveal("", (byte) 54, 69);
                        labels[35] = TextDecoder14.reveal("", (byte) 54, 69);
                        labels[36] = ChannelStringDecoder.reveal("", (byte) 54, 69);
                        labels[37] = TextDecoder27.reveal("", (byte) 54, 69);
                        labels[38] = TextDecoder10.decrypt("", (byte) 54, 66);
                        labels[39] = EncodedStringTable24.decrypt("", (byte) 54, 66);
                        labels[40] = TextCipher.unmask("", (byte) 54, 67);
                        labels[41] = DescriptorCipher.decrypt("", (byte) 54, 66);
                        labels[42] = TextCipher.unmask("", (byte) 54, 67);
                        labels[43] = TextDecoder13.restore("", (byte) 54, 70);
                        labels[44] = TextDecoder18.unmask("", (byte) 54, 67);
                        labels[45] = TextDecoder27.restore("", (byte) 54, 70);
                        labels[46] = TextDecoder10.reveal("", (byte) 54, 69);
                        labels[47] = TextDecoder04.decrypt("", (byte) 54, 66);
                        labels[48] = TextDecoder.decode("", (byte) 54, 65);
                        labels[49] = TextDecoder25.decrypt("", (byte) 54, 66);
                        labels[50] = DescriptorCipher.restore("", (byte) 54, 70);
                        labels[51] = DescriptorCipher.unmask("", (byte) 54, 67);
                        labels[52] = TextDecoder17.decode("", (byte) 54, 65);
                        labels[53] = TextDecoder18.unscramble("", (byte) 54, 68);
                        labels[54] = TextDecoder02.decode("", (byte) 54, 65);
                        labels[55] = TextDecoder16.reveal("", (byte) 54, 69);
                        labels[56] = TextDecoder21.decode("", (byte) 54, 65);
                        labels[57] = TextDecoder28.decrypt("", (byte) 54, 66);
                        labels[58] = TextDecoder16.restore("", (byte) 54, 70);
                        labels[59] = ChannelStringDecoder.restore("", (byte) 54, 70);
                        labels[60] = TextDecoder12.restore("", (byte) 54, 70);
                        labels[61] = TextDecoder14.unmask("", (byte) 54, 67);
                        labels[62] = TextDecoder16.reveal("", (byte) 54, 69);
                        labels[63] = EncodedStringTable24.restore("", (byte) 54, 70);
                        labels[64] = TextDecoder10.unmask("", (byte) 54, 67);
                        labels[65] = TextDecoder07.restore("", (byte) 54, 70);
                        labels[66] = TextDecoder16.restore("", (byte) 54, 70);
                        labels[67] = TextDecoder25.unscramble("", (byte) 54, 68);
                        labels[68] = TextDecoder18.unscramble("", (byte) 54, 68);
                        labels[69] = TextDecoder09.reveal("", (byte) 54, 69);
                        labels[70] = TextDecoder19.unscramble("", (byte) 54, 68);
                        labels[71] = TextDecoder20.decode("", (byte) 54, 65);
                        labels[72] = ChannelStringDecoder.decrypt("", (byte) 54, 66);
                        labels[73] = TextDecoder.decode("", (byte) 54, 65);
                        labels[74] = TextDecoder11.unmask("", (byte) 54, 67);
                        labels[75] = TextDecoder27.unmask("", (byte) 54, 67);
                        labels[76] = TextDecoder08.decrypt("", (byte) 54, 66);
                        labels[77] = TextDecoder15.reveal("", (byte) 54, 69);
                        labels[78] = TextDecoder13.unscramble("", (byte) 54, 68);
                        labels[79] = TextDecoder28.unmask("", (byte) 54, 67);
                        labels[80] = TextDecoder27.decode("", (byte) 54, 65);
                        labels[81] = TextDecoder18.decode("", (byte) 54, 65);
                        labels[82] = TextDecoder15.unscramble("", (byte) 54, 68);
                        labels[83] = DescriptorCipher.restore("", (byte) 54, 70);
                        labels[84] = TextDecoder21.unmask("", (byte) 54, 67);
                        labels[85] = TextDecoder25.decrypt("", (byte) 54, 66);
                        labels[86] = TextDecoder08.restore("", (byte) 54, 70);
                        labels[87] = TextDecoder01.decrypt("", (byte) 54, 66);
                        break;
                    }
                    // Indices without a case leave labels untouched.
                    default: {
                        break;
                    }
                }

            }
        } catch (Throwable t) {throw rethrow(t);}
    }



    /**
     * The long key part that flush passes to site$85, paired with keyIndex.
     */
    private static long cipherKey;
    private static int mode;
    /**
     * The index that flush passes to site$85.
     */
    private static int keyIndex;
    /**
     * Reversing the bits of 0 gives 0, so keyMask starts at 0.
     */
    private static int keyMask = Integer.reverse(0);


    /**
     * Stores dirty != 0 under the key from site$85 and then saves, in the same order as save().
     */
    public void flush() {
        session.setBoolean(site$85(keyIndex, cipherKey), dirty != 0);
        session.save();
    }

    /**
     * Returns the manager set in the constructor, not a copy held by this class.
     */
    public SessionManager getSession() {
        return session;
    }

    public void commit() {
        try {
            // Delegates to the provider. An SQLException is logged with site$86's message and not
            // rethrown, so callers cannot tell that the commit failed.
            dataSource.commit();
        } catch (SQLException e) {
            // With the static block's values, index2 & limit is 5 & -1, which is 5.
            ErrorLogger.error(site$86(index2 & limit, offset), e);
        }
    }

    /**
     * Returns the provider built in the constructor.
     */
    public ConnectionProvider getDatabase() {
        return dataSource;
    }

    public boolean isActive2() {
        // With pageCode 4, seed 1 and flag 1 from the static block, this reads the key that
        // site$87 gives for (4, 1), with true as the default.
        return session.getBoolean(site$87(pageCode, seed), flag != 0);
    }

    // Bootstrap method: links a call site to the static method named "a" of this class
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Every call site links to the same static method whatever name it carries. That method's
        // handle is adapted with asType to the type the caller asked for and wrapped in a
        // MutableCallSite.
        try {
            // The target's descriptor is parsed with this class's loader, so its types resolve
            // against the same classes as here.
            return new MutableCallSite(lookup.findStatic(CallSiteLinker.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(DescriptorDecoder2.decode("\u0535\u0557\u0559\u0539\u055d\u057c\u0574\u058a\u0576\u0545\u0583\u0579\u0587\u0581\u054a\u056f\u0591\u0590\u0588\u058e\u0588\u055d", (byte)81, 70), CallSiteLinker.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup or adaptation failures become a RuntimeException whose message includes the
            // requested name and type.
            throw new RuntimeException(EncodedStringTable27.decode("\u0184\u0191\u0190\u0153\u0193\u018f\u018a\u0193\u019e\u018d\u015a\u0198\u019c\u0195\u0198\u019e\u0160\u04ef\u04e7\u04e6\u04fd\u04f6\u04fd\u04e1\u04fd\u04fb\u0500\u04f5\u04f7\u0504\u04e8\u04e8\u017b", (byte)81, 66) + name + TextDecoder03.decode("\u0547", (byte)81, 69) + type.toString(), e);
        }
    }

    /**
     * Declares a generic throwable type so the compiler accepts throwing any Throwable unwrapped.
     * It never returns normally, and callers write throw rethrow(t) so the statement ends in a
     * throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Slot 0. Gives the text before the criteria in fetchCount's query.
     */
    private static String decode0(int index, long key) {
        // A null cell means no thread has linked this site yet.
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                // Links through the handle from methodHandle, passing this class's lookup, a site
                // name, and the (int, long) to String type from decodeType.
                linked = CallSiteCell.keep(0, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                // The LinkageError is cached in place of a site, so every later call rethrows it
                // without trying to link again.
                linked = CallSiteCell.keep(0, null, error);
            }
        }

        try {
            // invokeExact requires the call to match (int, long)String exactly. The String cast
            // and the primitive arguments provide that match, and dropping the cast would raise
            // WrongMethodTypeException.
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            // Throwables from the target, checked ones included, leave unwrapped through pass.
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle itself rather than a call site. Every string helper shares
     * it.
     */
    private static MethodHandle methodHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                // findStatic finds c by name with the bootstrapType signature. The lookup belongs
                // to this class, so the private method is reachable.
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(CallSiteLinker.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // failure converts a reflective exception into the matching LinkageError before it
                // is cached.
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }

        // get rethrows a cached error, so a failed lookup also fails every helper that needs the
        // handle.
        return (MethodHandle) linked.get();
    }

    /**
     * Signature of c: (Lookup, String, MethodType) returning Object. CallSiteCell.site passes its
     * three arguments in exactly that order.
     */
    private static MethodType bootstrapType() {
        MethodType type =
            MethodType.methodType(
                Object.class,
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
            );
        return type;
    }

    /**
     * The type every string site must have. CallSiteCell.site rejects a linked target whose type
     * differs.
     */
    private static MethodType decodeType() {
        MethodType type =
            MethodType.methodType(
                String.class,
                int.class,
                long.class
            );
        return type;
    }

    /**
     * Slot 2 rather than 1, because slot 1 holds the bootstrap handle. Supplies the text after the
     * criteria in fetchCount.
     */
    private static String decode1(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 3. The prefix of fetchCount's error log message.
     */
    private static String decode2(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 4. The session key that save() writes.
     */
    private static String decode3(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                // Several helpers pass this same site name. c uses the name only in its error
                // message, so sites differ by slot and by the index and key they receive.
                linked = CallSiteCell.keep(4, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 5. The message that refresh logs on failure.
     */
    private static String decode4(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 6. The session key that isActive reads.
     */
    private static String decode5(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 7. Opens the main-table statement in cases 1 and 2, ahead of the table name.
     */
    private static String decode6(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 8. The text between the table name and ColumnName.FIRST.
     */
    private static String decode7(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 9. The text between FIRST and SECOND.
     */
    private static String decode8(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 10. The text between SECOND and THIRD. Its key arrives as text9Key XOR text9KeyMask.
     */
    private static String decode9(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 11. The text between THIRD and FOURTH.
     */
    private static String decode10(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 12. The text between FOURTH and FIFTH.
     */
    private static String decode11(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 13. The text between FIFTH and SIXTH.
     */
    private static String decode12(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 14. The text between SIXTH and SEVENTH. Its index arrives as text13Index &
     * text13IndexMask.
     */
    private static String decode13(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(14, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 15. The text between SEVENTH and EIGHTH.
     */
    private static String decode14(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(15, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e98", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 16. The text between EIGHTH and NINTH.
     */
    private static String decode15(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(16, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e9b", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(16, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 17. The text between NINTH and TENTH.
     */
    private static String decode16(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(17, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e9e", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(17, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 18. The text between TENTH and ELEVENTH.
     */
    private static String decode17(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(18, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ea1", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(18, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 19. The text between ELEVENTH and TWELFTH.
     */
    private static String decode18(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(19, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ea4", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(19, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 20. The text between TWELFTH and the repeated FIRST column.
     */
    private static String decode19(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(20, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ea7", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(20, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 21. Closes the main-table definition in cases 1 and 2.
     */
    private static String decode20(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(21, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3eaa", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(21, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 22. Opens the second statement, ahead of the SECOND column.
     */
    private static String decode21(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(22, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ead", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(22, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 23. The text between SECOND and the main table name.
     */
    private static String decode22(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(23, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3eb0", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(23, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 24. The text between the table name and SECOND.
     */
    private static String decode23(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(24, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3eb3", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(24, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 25. Closes the second statement.
     */
    private static String decode24(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(25, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3eb6", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(25, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 26. Opens the third statement, ahead of SEVENTH.
     */
    private static String decode25(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(26, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3eb9", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(26, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 27. The text between SEVENTH and the table name.
     */
    private static String decode26(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(27, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ebc", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(27, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 28. The text between the table name and the second SEVENTH.
     */
    private static String decode27(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(28, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ebf", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(28, null, error);
            }
        }

        try {
            String result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
            return result;
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    // Helpers that each resolve a cached call site and invoke it to produce a string.


    private static String invokeSite29(int intArg, long longArg) {
        // Slot 29. Closes the third statement of cases 1 and 2. From here on, each invokeSite
        // number equals its slot.
        CallSiteCell cell = CallSiteCell.cells.get(29);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(29, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ec2", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite30(int intArg, long longArg) {
        // Slot 30. Opens the extra-table statement of cases 1 and 2, ahead of its name.
        CallSiteCell cell = CallSiteCell.cells.get(30);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(30, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ec5", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite31(int intArg, long longArg) {
        // Slot 31. The text between the extra table name and extraKeyColumn.
        CallSiteCell cell = CallSiteCell.cells.get(31);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(31, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ec8", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite32(int intArg, long longArg) {
        // Slot 32. The text between the key column and extraFirstColumn.
        CallSiteCell cell = CallSiteCell.cells.get(32);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(32, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ecb", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite33(int intArg, long longArg) {
        // Slot 33. The text between extraFirstColumn and extraSecondColumn.
        CallSiteCell cell = CallSiteCell.cells.get(33);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(33, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ece", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite34(int intArg, long longArg) {
        // Slot 34. The text between extraSecondColumn and the repeated extraKeyColumn.
        CallSiteCell cell = CallSiteCell.cells.get(34);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(34, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ed1", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite35(int intArg, long longArg) {
        // Slot 35. Closes the extra-table statement of cases 1 and 2.
        CallSiteCell cell = CallSiteCell.cells.get(35);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(35, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ed4", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite36(int intArg, long longArg) {
        // Slot 36. Opens case 3's main-table statement, ahead of the table name.
        CallSiteCell cell = CallSiteCell.cells.get(36);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(36, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ed7", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite37(int intArg, long longArg) {
        // Slot 37. The text between the table name and FIRST.
        CallSiteCell cell = CallSiteCell.cells.get(37);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(37, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3eda", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite38(int intArg, long longArg) {
        // Slot 38. The text between FIRST and SECOND. Its index is masked with text37IndexMask.
        CallSiteCell cell = CallSiteCell.cells.get(38);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(38, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3edd", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite39(int intArg, long longArg) {
        // Slot 39. The text between SECOND and THIRD.
        CallSiteCell cell = CallSiteCell.cells.get(39);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(39, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ee0", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite40(int intArg, long longArg) {
        // Slot 40. The text between THIRD and FOURTH.
        CallSiteCell cell = CallSiteCell.cells.get(40);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(40, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ee3", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite41(int intArg, long longArg) {
        // Slot 41. The text between FOURTH and FIFTH.
        CallSiteCell cell = CallSiteCell.cells.get(41);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(41, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ee6", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite42(int intArg, long longArg) {
        // Slot 42. The text between FIFTH and SIXTH.
        CallSiteCell cell = CallSiteCell.cells.get(42);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(42, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ee9", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite43(int intArg, long longArg) {
        // Slot 43. The text between SIXTH and SEVENTH.
        CallSiteCell cell = CallSiteCell.cells.get(43);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(43, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3eec", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite44(int intArg, long longArg) {
        // Slot 44. The text between SEVENTH and EIGHTH.
        CallSiteCell cell = CallSiteCell.cells.get(44);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(44, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3eef", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite45(int intArg, long longArg) {
        // Slot 45. The text between EIGHTH and NINTH.
        CallSiteCell cell = CallSiteCell.cells.get(45);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(45, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ef2", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite46(int intArg, long longArg) {
        // Slot 46. The text between NINTH and TENTH.
        CallSiteCell cell = CallSiteCell.cells.get(46);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(46, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ef5", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite47(int intArg, long longArg) {
        // Slot 47. The text between TENTH and ELEVENTH.
        CallSiteCell cell = CallSiteCell.cells.get(47);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(47, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ef8", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite48(int intArg, long longArg) {
        // Slot 48. The text between ELEVENTH and TWELFTH.
        CallSiteCell cell = CallSiteCell.cells.get(48);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(48, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3efb", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite49(int intArg, long longArg) {
        // Slot 49. Closes case 3's main-table definition directly after TWELFTH.
        CallSiteCell cell = CallSiteCell.cells.get(49);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(49, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3efe", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite50(int intArg, long longArg) {
        // Slot 50. Opens case 3's second statement, ahead of SECOND.
        CallSiteCell cell = CallSiteCell.cells.get(50);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(50, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3f01", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite51(int intArg, long longArg) {
        // Slot 51. The text between SECOND and the table name.
        CallSiteCell cell = CallSiteCell.cells.get(51);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(51, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3f04", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite52(int intArg, long longArg) {
        // Slot 52. The text between the table name and SECOND.
        CallSiteCell cell = CallSiteCell.cells.get(52);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(52, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3f07", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite53(int intArg, long longArg) {
        // Slot 53. Closes case 3's second statement.
        CallSiteCell cell = CallSiteCell.cells.get(53);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(53, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3f0a", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite54(int intArg, long longArg) {
        // Slot 54. Opens case 3's third statement, ahead of SEVENTH.
        CallSiteCell cell = CallSiteCell.cells.get(54);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(54, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3f0d", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite55(int intArg, long longArg) {
        // Slot 55. The text between SEVENTH and the table name.
        CallSiteCell cell = CallSiteCell.cells.get(55);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(55, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3f10", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite56(int intArg, long longArg) {
        // Slot 56. The text between the table name and SEVENTH.
        CallSiteCell cell = CallSiteCell.cells.get(56);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(56, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3f13", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite57(int intArg, long longArg) {
        // Slot 57. Closes case 3's third statement.
        CallSiteCell cell = CallSiteCell.cells.get(57);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(57, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3f16", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(57, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite58(int intArg, long longArg) {
        // Slot 58. Opens case 3's extra-table statement, ahead of its name.
        CallSiteCell cell = CallSiteCell.cells.get(58);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(58, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3f19", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(58, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite59(int intArg, long longArg) {
        // Slot 59. The text between the extra table name and ColumnName.FIRST.
        CallSiteCell cell = CallSiteCell.cells.get(59);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(59, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3f1c", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(59, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite60(int intArg, long longArg) {
        // Slot 60. The text between FIRST and extraFirstColumn.
        CallSiteCell cell = CallSiteCell.cells.get(60);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(60, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3f1f", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite61(int intArg, long longArg) {
        // Slot 61. The text between extraFirstColumn and extraSecondColumn.
        CallSiteCell cell = CallSiteCell.cells.get(61);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(61, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3f22", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(61, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite62(int intArg, long longArg) {
        // Slot 62. Closes case 3's extra-table statement.
        CallSiteCell cell = CallSiteCell.cells.get(62);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(62, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3f25", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(62, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite63(int intArg, long longArg) {
        // Slot 63. The message placed before the action in the default branch's exception.
        CallSiteCell cell = CallSiteCell.cells.get(63);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(63, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3f28", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(63, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String invokeSite64(int intArg, long longArg) {
        // Slot 64. The log text placed before the action name when createTables catches an
        // SQLException.
        CallSiteCell cell = CallSiteCell.cells.get(64);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(64, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3f2b", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(64, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }




    /**
     * Slot 65, one above the number in its name. The log text after the action name.
     */
    private static String site$64(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(65);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(65, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3f2e", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(65, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 66. The name of the first extra config entry added when cache is true.
     */
    private static String site$65(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(66);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(66, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(66, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 67. The value paired with site$65's name.
     */
    private static String site$66(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(67);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(67, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(67, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 68. The second entry's name. Its index is masked with extraName2Mask.
     */
    private static String site$67(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(68);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(68, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(68, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 69. The second entry's value.
     */
    private static String site$68(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(69);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(69, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(69, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 70. The third entry's name.
     */
    private static String site$69(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(70);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(70, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(70, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 71. The third entry's value.
     */
    private static String site$70(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(71);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(71, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(71, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 72. The primary section key, checked first when choosing the pool prefix.
     */
    private static String site$71(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(72);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(72, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(72, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 73. The alternate section key, which also selects the primary prefix.
     */
    private static String site$72(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(73);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(73, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(73, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 74. The secondary section key, checked only when neither of the others exists.
     */
    private static String site$73(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(74);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(74, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e9b", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(74, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 75. The prefix used when the secondary section exists.
     */
    private static String site$74(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(75);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(75, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e9e", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(75, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 76. The prefix used when the primary or alternate section exists.
     */
    private static String site$75(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(76);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(76, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e98", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(76, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 77. The settings key for the flag that ends the no-prefix path early.
     */
    private static String site$76(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(77);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(77, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ea1", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(77, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 78. The suffix appended to the prefix to form the pool section key.
     */
    private static String site$77(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(78);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(78, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ea4", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(78, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 79. The key after the prefix for maximum pool size.
     */
    private static String site$78(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(79);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(79, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(79, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 80. The key after the prefix for minimum idle.
     */
    private static String site$79(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(80);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(80, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(80, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 81. The key after the prefix for max lifetime.
     */
    private static String site$80(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(81);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(81, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(81, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 82. The key after the prefix for connection timeout.
     */
    private static String site$81(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(82);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(82, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(82, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 83. The properties file name used by the FILE case.
     */
    private static String site$82(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(83);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(83, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3ea7", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(83, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 84. The message for an unsupported AuthType.
     */
    private static String site$83(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(84);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(84, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3eaa", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(84, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 85. The constructor's startup log message. With startupMessageIndex 0 and
     * startupMessageMask -1, the index it receives is 0 & -1, which is 0.
     */
    private static String site$84(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(85);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(85, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(85, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 86. The session key that flush writes.
     */
    private static String site$85(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(86);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(86, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(86, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 87. The message that commit logs on an SQLException.
     */
    private static String site$86(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(87);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(87, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(87, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 88, the last of the 89 slots. The session key that isActive2 reads.
     */
    private static String site$87(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(88);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(88, CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(88, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /** Caches each linked call site, or the linkage error it failed with, by slot. */
    private static final class CallSiteCell {

        /**
         * 89 slots, 0 to 88. Slot 1 holds the bootstrap handle and every other slot one call site,
         * so a new helper needs an unused slot and, past 88, a larger array.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(89);
        /**
         * The linked CallSite or MethodHandle, or null when linking failed.
         */
        final Object value;
        /**
         * Non-null when linking failed. get rethrows it on every call.
         */
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new cell only if the slot is still null, and the stored cell
         * is then read back. When two threads race, the losing cell is dropped and both use the
         * winner's site or error.
         */
        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is thrown again on every call instead of retrying the link.
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs a bootstrap with (lookup, name, type). The result must be a CallSite whose target
         * type equals args[2].
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (result instanceof CallSite) {
                    // args[2] is the requested MethodType. A mismatch would break the caller's
                    // invokeExact later, so it is rejected here instead.
                    if (((CallSite) result).getTarget().type().equals(args[2])) {
                        return result;
                    } else throw new WrongMethodTypeException();
                } else throw new ClassCastException();
            } catch (Error e) {
                // Errors, LinkageError included, pass through unchanged so the helpers can cache
                // them.
                throw e;
            } catch (Throwable t) {
                // Everything else, including the WrongMethodTypeException and ClassCastException
                // thrown above, becomes a BootstrapMethodError. That class is a LinkageError, so
                // the helpers' catch blocks cache it.
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires at least two bootstrap parameters with a Lookup first, then invokes the
         * bootstrap. The result goes through an identity handle for the class in args[2], which
         * converts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                } else throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective exception into a LinkageError. A LinkageError cause is returned as
         * it is. Otherwise the result starts as IncompatibleClassChangeError, and
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException switch it to the
         * matching Error.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the exception's own cause, or the exception itself when
            // there is none. For example, a NoSuchMethodException without a cause becomes a
            // NoSuchMethodError caused by that exception.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        // Rethrows any throwable unchecked; the return type only lets callers write "throw pass(t)".
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
