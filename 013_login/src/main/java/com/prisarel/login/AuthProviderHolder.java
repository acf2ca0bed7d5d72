/*
 * Decodes a pool of int and long values in the static initializer by bit reversal or rotation of
 * literals, sizes two string arrays from the decoded values and calls initStrings(), then links
 * String-returning call sites on demand. Each accessor that takes an int and a long reads its own
 * slot in the shared CallSiteCell array. When the slot is empty, it links a call site through a
 * bootstrap handle, and then it invokes the site's target with both arguments. A slot keeps the
 * first result stored in it, either the site or the LinkageError from linking, and a stored error
 * is thrown again on each later call.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Holds a pool of encoded integer and long constants that are decoded once when the class loads.
 */
public class AuthProviderHolder {
    /**
     * Each poolSeed field is assigned in the static block from Long.reverse of the same literal,
     * so every poolSeed field holds the same value.
     */
    private static long poolSeed51;
    /**
     * Each poolInt field is set in the static block, either by Integer.reverse of a literal or by
     * rotating a literal right; the two forms are mixed across the pool in no fixed pattern.
     */
    private static int poolInt1;
    /**
     * Each poolKey field is assigned Long.reverse of one shared literal, so all keys are equal
     * once class initialization ends.
     */
    private static long poolKey48;
    private static int poolInt50;
    private static long poolSeed28;
    private static int poolInt67;
    /**
     * Allocated with stringCacheSize slots just before initStrings() runs; as with any new String
     * array, every entry starts as null.
     */
    private static String[] stringCache;
    private static int poolInt196;
    private static int poolInt8;
    private static long poolSeed41;
    private static int poolInt131;
    private static long poolKey31;
    private static long poolKey1;
    private static int poolInt212;
    private static long poolSeed29;
    /**
     * Each poolMask field receives Long.reverse of one shared literal, so the masks are equal to
     * each other, like the keys and the seeds.
     */
    private static long poolMask18;
    private static int poolInt87;
    private static long poolKey32;
    private static int poolInt140;
    private static int poolInt205;
    private static long poolMask9;
    private static int poolInt11;
    private static int poolInt209;
    private static long poolKey13;
    private static long poolSeed47;
    private static long poolMask24;
    private static long poolKey21;
    private static long poolKey47;
    private static long poolMask17;
    private static long poolSeed49;
    private static long poolSeed14;
    private static int poolInt19;
    private static int poolInt128;
    private static long poolKey35;
    private static int poolInt4;
    private static long poolMask23;
    private static int poolInt163;
    private static long poolKey26;
    private static int poolInt160;
    private static int poolInt22;
    private static int poolInt2;
    private static int poolInt121;
    private static int poolInt49;
    private static int poolInt94;
    private static long poolSeed1;
    private static long poolSeed9;
    private static long poolKey56;
    /**
     * Set from firstSwitchValue != 0 near the end of the static block, after initStrings()
     * returns; until then it holds the default false.
     */
    private static boolean firstSwitch;
    private static int poolInt66;
    private static int poolInt156;
    private static int poolInt26;
    private static long poolMask38;
    private static long poolKey43;
    private static int poolInt143;
    private static int poolInt55;
    private static long poolMask30;
    private static long poolKey33;
    private static int poolInt44;
    private static int poolInt51;
    private static int poolInt106;
    private static int poolInt124;
    private static int poolInt137;
    private static int poolInt204;
    private static long poolKey16;
    private static long poolSeed39;
    private static long poolSeed20;
    private static int poolInt162;
    private static int poolInt32;
    private static int poolInt46;
    private static long poolMask10;
    private static int poolInt135;
    private static int poolInt58;
    /**
     * Must be decoded before stringCache is allocated from it; a negative value would make the
     * allocation throw NegativeArraySizeException and fail class initialization.
     */
    private static int stringCacheSize;
    private static int poolInt80;
    private static long poolKey27;
    private static long poolKey54;
    private static int poolInt116;
    private static int poolInt190;
    private static int poolInt184;
    private static int poolInt54;
    private static int poolInt148;
    private static int poolInt48;
    private static long poolMask4;
    private static int poolInt70;
    private static long poolKey22;
    private static long poolKey45;
    private static long poolKey25;
    private static long poolKey9;
    private static long poolMask59;
    private static int poolInt118;
    private static long poolMask2;
    private static int poolInt203;
    private static int poolInt173;
    private static long poolKey19;
    private static int poolInt125;
    private static int poolInt95;
    private static int poolInt78;
    private static int poolInt181;
    private static long poolKey36;
    private static int poolInt75;
    private static int poolInt126;
    private static long poolKey7;
    private static long poolKey10;
    private static int poolInt151;
    private static int poolInt115;
    private static long poolKey29;
    private static long poolMask52;
    private static int poolInt119;
    private static int poolInt21;
    private static long poolMask25;
    private static long poolKey5;
    private static int poolInt96;
    private static long poolSeed32;
    private static long poolMask39;
    private static long poolMask51;
    private static int poolInt62;
    private static long poolMask53;
    private static long poolKey51;
    private static int poolInt194;
    private static int poolInt177;
    private static int poolInt47;
    private static int poolInt88;
    private static int poolInt65;
    private static int poolInt202;
    private static long poolMask47;
    private static long poolMask7;
    private static int poolInt29;
    private static int poolInt23;
    private static int poolInt200;
    private static long poolMask35;
    private static int poolInt72;
    private static int poolInt165;
    private static int poolInt60;
    private static long poolSeed34;
    private static int poolInt104;
    private static int poolInt36;
    private static int poolInt155;
    private static long poolSeed4;
    private static long poolKey34;
    private static long poolKey57;
    private static long poolSeed7;
    private static long poolKey59;
    private static int poolInt198;
    private static int poolInt153;
    private static int poolInt18;
    private static int poolInt123;
    private static int poolInt74;
    private static int poolInt182;
    private static long poolKey18;
    private static long poolMask15;
    private static int poolInt189;
    private static long poolKey46;
    private static int poolInt122;
    private static long poolMask20;
    /**
     * Set to true when secondSwitchValue is nonzero, in the last statement of the static block.
     */
    private static boolean secondSwitch;
    private static long poolKey4;
    private static int poolInt174;
    private static long poolKey2;
    private static long poolKey55;
    private static int poolInt186;
    private static int poolInt40;
    private static int poolInt152;
    private static long poolSeed26;
    private static int poolInt197;
    private static int poolInt17;
    private static int poolInt71;
    private static int poolInt91;
    private static long poolKey17;
    private static long poolMask12;
    private static long poolMask28;
    private static int poolInt185;
    private static long poolSeed37;
    private static int poolInt111;
    private static int poolInt192;
    private static int poolInt107;
    private static long poolMask3;
    private static int poolInt15;
    private static int poolInt100;
    private static long poolKey28;
    private static long poolKey20;
    private static long poolSeed48;
    private static int poolInt130;
    private static long poolMask44;
    /**
     * Read only once, for the nonzero test that sets secondSwitch.
     */
    private static int secondSwitchValue;
    private static int poolInt154;
    private static long poolSeed43;
    private static int poolInt5;
    private static long poolMask48;
    private static long poolSeed24;
    private static int poolInt158;
    private static int poolInt180;
    private static long poolKey42;
    private static long poolSeed18;
    private static long poolMask19;
    private static long poolKey3;
    private static long poolMask32;
    private static long poolSeed11;
    private static long poolSeed30;
    private static int poolInt132;
    private static int poolInt172;
    private static int poolInt42;
    private static long poolSeed17;
    private static long poolKey6;
    private static long poolMask11;
    private static long poolKey44;
    private static int poolInt157;
    private static int poolInt7;
    private static long poolSeed12;
    private static long poolKey24;
    private static long poolKey15;
    private static int poolInt112;
    private static long poolKey30;
    private static long poolKey8;
    private static long poolSeed31;
    private static long poolSeed8;
    private static int poolInt92;
    private static int poolInt85;
    private static long poolMask58;
    private static int poolInt39;
    private static long poolSeed27;
    private static int poolInt10;
    private static int poolInt176;
    private static int poolInt129;
    private static int poolInt57;
    private static int poolInt188;
    private static int poolInt108;
    private static int poolInt90;
    /**
     * Copied into stateValue after initStrings() returns, so the copy happens only after the
     * string arrays have been allocated and filled in.
     */
    private static int initialStateValue;
    private static long poolMask54;
    private static int poolInt168;
    private static int poolInt195;
    private static int poolInt73;
    private static long poolSeed3;
    private static long poolMask13;
    private static long poolMask50;
    private static int poolInt133;
    private static int poolInt178;
    private static long poolSeed36;
    private static int poolInt81;
    private static int poolInt20;
    private static long poolMask6;
    private static int poolInt187;
    private static int poolInt76;
    private static int poolInt25;
    private static int poolInt101;
    private static long poolMask22;
    private static int poolInt166;
    private static int poolInt142;
    private static long poolMask43;
    private static int poolInt77;
    private static long poolMask41;
    private static int poolInt16;
    private static long poolSeed33;

    // Each value is stored as a bit reversal or a rotation of another constant
    static {
        // Integer.reverse mirrors all 32 bits, so bit 31 becomes bit 0:
        // Integer.reverse(Integer.MIN_VALUE), used further down, gives 1, while reverse(0) gives 0
        // and reverse(-1) gives -1.
        poolInt1 = Integer.reverse(-1073741824);
        poolInt2 = Integer.reverse(0);
        // Unary ~ binds tighter than +, + binds tighter than the shifts, and the shifts bind
        // tighter than |, so this reads (0 >>> 138) | (0 << (~138 + 1)). Since ~n + 1 equals -n
        // and int shifts keep only the low five bits of the distance, 138 acts as 10 and -138 as
        // 22, which makes this a right rotation by 10. The trailing & ~0 keeps all 32 bits and
        // changes nothing.
        poolInt3 = (0 >>> 138 | 0 << ~138 + 1) & ~0;
        // Without the mask the value is the same: 63 & 31 is 31 and -63 & 31 is 1, so this rotates
        // right by 31, which is the same as a left rotation by one bit.
        poolInt4 = 0 >>> 63 | 0 << ~63 + 1;
        // Long.reverse mirrors all 64 bits; every long field in this block is decoded this way and
        // none by rotation.
        poolSeed1 = Long.reverse(5631693365437969573L);
        // 191 & 31 is 31, so rotating Integer.MIN_VALUE right by 31 moves its single set bit from
        // position 31 to position 0.
        poolInt5 = (Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << ~191 + 1) & ~0;
        poolInt6 = Integer.reverse(-1);
        poolSeed2 = Long.reverse(5631693365437969573L);
        poolInt7 = Integer.reverse(1073741824);
        // The key literal is repeated for each poolKey field, so reordering or merging these
        // assignments gives the same values.
        poolKey1 = Long.reverse(-7771019125616626523L);
        // Every poolMask assignment reverses this same literal; changing one of them makes that
        // mask differ from all the others.
        poolMask1 = Long.reverse(-2738188573441261568L);
        // Writing -254 gives the same distance as ~254 + 1, because the two are the same int; 254
        // & 31 is 30 and -254 & 31 is 2, a right rotation by 30.
        poolInt8 = -1073741824 >>> 254 | -1073741824 << -254;
        poolKey2 = Long.reverse(-7771019125616626523L);
        poolMask2 = Long.reverse(-2738188573441261568L);
        // Traced: 63 & 31 is 31, so 2 >>> 31 is 0; -63 & 31 is 1, so 2 << 1 is 4; the field ends
        // up as 4, which is 2 rotated left by one bit.
        poolInt9 = 2 >>> 63 | 2 << -63;
        poolInt10 = (-1 >>> 151 | -1 << ~151 + 1) & ~0;
        poolSeed3 = Long.reverse(5631693365437969573L);
        poolInt11 = Integer.reverse(-1610612736);
        poolKey3 = Long.reverse(-7771019125616626523L);
        poolMask3 = Long.reverse(-2738188573441261568L);
        poolInt12 = Integer.reverse(1610612736);
        poolKey4 = Long.reverse(-7771019125616626523L);
        poolMask4 = Long.reverse(-2738188573441261568L);
        poolInt13 = (0 >>> 36 | 0 << ~36 + 1) & ~0;
        poolInt14 = 0 >>> 70 | 0 << ~70 + 1;
        poolInt15 = Integer.reverse(-536870912);
        poolKey5 = Long.reverse(-7771019125616626523L);
        poolMask5 = Long.reverse(-2738188573441261568L);
        poolInt16 = (0 >>> 48 | 0 << ~48 + 1) & ~0;
        poolInt17 = Integer.reverse(268435456);
        poolSeed4 = Long.reverse(5631693365437969573L);
        // 116 & 31 is 20, so the literal is rotated right by 20 bits; the distances above 31
        // throughout this block all reduce the same way.
        poolInt18 = 9437184 >>> 116 | 9437184 << ~116 + 1;
        poolInt19 = Integer.reverse(-1);
        poolSeed5 = Long.reverse(5631693365437969573L);
        poolInt20 = (0 >>> 109 | 0 << -109) & ~0;
        poolInt21 = 20480 >>> 139 | 20480 << -139;
        poolKey6 = Long.reverse(-7771019125616626523L);
        poolMask6 = Long.reverse(-2738188573441261568L);
        poolInt22 = (720896 >>> 16 | 720896 << -16) & ~0;
        poolKey7 = Long.reverse(-7771019125616626523L);
        poolMask7 = Long.reverse(-2738188573441261568L);
        poolInt23 = (0 >>> 52 | 0 << ~52 + 1) & ~0;
        poolInt24 = Integer.reverse(805306368);
        poolSeed6 = Long.reverse(5631693365437969573L);
        poolInt25 = (425984 >>> 143 | 425984 << -143) & ~0;
        poolKey8 = Long.reverse(-7771019125616626523L);
        poolMask8 = Long.reverse(-2738188573441261568L);
        poolInt26 = (58720256 >>> 246 | 58720256 << ~246 + 1) & ~0;
        poolInt27 = (-1 >>> 204 | -1 << ~204 + 1) & ~0;
        poolSeed7 = Long.reverse(5631693365437969573L);
        poolInt28 = (61440 >>> 108 | 61440 << ~108 + 1) & ~0;
        poolKey9 = Long.reverse(-7771019125616626523L);
        poolMask9 = Long.reverse(-2738188573441261568L);
        poolInt29 = 2097152 >>> 81 | 2097152 << -81;
        poolKey10 = Long.reverse(-7771019125616626523L);
        poolMask10 = Long.reverse(-2738188573441261568L);
        poolInt30 = (4352 >>> 200 | 4352 << -200) & ~0;
        poolSeed8 = Long.reverse(5631693365437969573L);
        poolInt31 = Integer.reverse(1207959552);
        poolKey11 = Long.reverse(-7771019125616626523L);
        poolMask11 = Long.reverse(-2738188573441261568L);
        poolInt32 = (-2147483639 >>> 255 | -2147483639 << -255) & ~0;
        poolKey12 = Long.reverse(-7771019125616626523L);
        poolMask12 = Long.reverse(-2738188573441261568L);
        poolInt33 = (163840 >>> 205 | 163840 << -205) & ~0;
        poolKey13 = Long.reverse(-7771019125616626523L);
        poolMask13 = Long.reverse(-2738188573441261568L);
        poolInt34 = Integer.reverse(-1476395008);
        poolSeed9 = Long.reverse(5631693365437969573L);
        poolInt35 = 22528 >>> 106 | 22528 << ~106 + 1;
        poolInt36 = (-1 >>> 142 | -1 << ~142 + 1) & ~0;
        poolSeed10 = Long.reverse(5631693365437969573L);
        poolInt37 = (536870912 >>> 61 | 536870912 << ~61 + 1) & ~0;
        poolInt38 = Integer.reverse(0);
        poolInt39 = Integer.reverse(-402653184);
        poolKey14 = Long.reverse(-7771019125616626523L);
        poolMask14 = Long.reverse(-2738188573441261568L);
        poolInt40 = Integer.reverse(402653184);
        poolKey15 = Long.reverse(-7771019125616626523L);
        poolMask15 = Long.reverse(-2738188573441261568L);
        poolInt41 = 25 >>> 160 | 25 << -160;
        poolSeed11 = Long.reverse(5631693365437969573L);
        poolInt42 = Integer.reverse(1476395008);
        poolSeed12 = Long.reverse(5631693365437969573L);
        poolInt43 = Integer.reverse(-671088640);
        poolSeed13 = Long.reverse(5631693365437969573L);
        poolInt44 = Integer.reverse(939524096);
        poolKey16 = Long.reverse(-7771019125616626523L);
        poolMask16 = Long.reverse(-2738188573441261568L);
        poolInt45 = 237568 >>> 237 | 237568 << -237;
        poolKey17 = Long.reverse(-7771019125616626523L);
        poolMask17 = Long.reverse(-2738188573441261568L);
        poolInt46 = Integer.reverse(2013265920);
        poolKey18 = Long.reverse(-7771019125616626523L);
        poolMask18 = Long.reverse(-2738188573441261568L);
        poolInt47 = Integer.reverse(-134217728);
        poolSeed14 = Long.reverse(5631693365437969573L);
        poolInt48 = (64 >>> 225 | 64 << ~225 + 1) & ~0;
        poolKey19 = Long.reverse(-7771019125616626523L);
        poolMask19 = Long.reverse(-2738188573441261568L);
        poolInt49 = (33792 >>> 202 | 33792 << ~202 + 1) & ~0;
        poolSeed15 = Long.reverse(5631693365437969573L);
        poolInt50 = Integer.reverse(1140850688);
        poolInt51 = Integer.reverse(-1);
        poolSeed16 = Long.reverse(5631693365437969573L);
        poolInt52 = Integer.reverse(0);
        poolInt53 = Integer.reverse(-1006632960);
        poolSeed17 = Long.reverse(5631693365437969573L);
        poolInt54 = (1152 >>> 5 | 1152 << -5) & ~0;
        poolSeed18 = Long.reverse(5631693365437969573L);
        poolInt55 = 620756992 >>> 120 | 620756992 << ~120 + 1;
        poolKey20 = Long.reverse(-7771019125616626523L);
        poolMask20 = Long.reverse(-2738188573441261568L);
        poolInt56 = 608 >>> 100 | 608 << ~100 + 1;
        poolInt57 = Integer.reverse(-1);
        poolSeed19 = Long.reverse(5631693365437969573L);
        poolInt58 = -1677721600 >>> 186 | -1677721600 << -186;
        poolInt59 = Integer.reverse(-1);
        poolSeed20 = Long.reverse(5631693365437969573L);
        poolInt60 = Integer.reverse(335544320);
        poolKey21 = Long.reverse(-7771019125616626523L);
        poolMask21 = Long.reverse(-2738188573441261568L);
        poolInt61 = (82 >>> 129 | 82 << ~129 + 1) & ~0;
        poolSeed21 = Long.reverse(5631693365437969573L);
        poolInt62 = Integer.reverse(1409286144);
        // Every bit of -1 is set, so rotating it by any distance gives -1 again; the same holds
        // for each -1 rotation in this block.
        poolInt63 = -1 >>> 6 | -1 << -6;
        poolSeed22 = Long.reverse(5631693365437969573L);
        // Rotating 0 gives 0 for any distance, so the many zero literals here all decode to 0.
        poolInt64 = 0 >>> 224 | 0 << -224;
        poolInt65 = 344 >>> 35 | 344 << ~35 + 1;
        poolKey22 = Long.reverse(-7771019125616626523L);
        poolMask22 = Long.reverse(-2738188573441261568L);
        poolInt66 = 88 >>> 65 | 88 << ~65 + 1;
        poolKey23 = Long.reverse(-7771019125616626523L);
        poolMask23 = Long.reverse(-2738188573441261568L);
        poolInt67 = (47185920 >>> 244 | 47185920 << -244) & ~0;
        poolInt68 = Integer.reverse(-1);
        poolSeed23 = Long.reverse(5631693365437969573L);
        poolInt69 = Integer.reverse(1946157056);
        poolKey24 = Long.reverse(-7771019125616626523L);
        poolMask24 = Long.reverse(-2738188573441261568L);
        poolInt70 = (0 >>> 184 | 0 << -184) & ~0;
        poolInt71 = Integer.reverse(0);
        poolInt72 = 1540096 >>> 79 | 1540096 << ~79 + 1;
        poolSeed24 = Long.reverse(5631693365437969573L);
        poolInt73 = (0 >>> 230 | 0 << -230) & ~0;
        poolInt74 = 0 >>> 68 | 0 << -68;
        poolInt75 = 24576 >>> 41 | 24576 << -41;
        poolKey25 = Long.reverse(-7771019125616626523L);
        poolMask25 = Long.reverse(-2738188573441261568L);
        poolInt76 = (200704 >>> 44 | 200704 << ~44 + 1) & ~0;
        poolKey26 = Long.reverse(-7771019125616626523L);
        poolMask26 = Long.reverse(-2738188573441261568L);
        poolInt77 = 0 >>> 224 | 0 << ~224 + 1;
        poolInt78 = (0 >>> 45 | 0 << -45) & ~0;
        poolInt79 = Integer.reverse(1275068416);
        poolKey27 = Long.reverse(-7771019125616626523L);
        poolMask27 = Long.reverse(-2738188573441261568L);
        poolInt80 = Integer.reverse(-872415232);
        poolKey28 = Long.reverse(-7771019125616626523L);
        poolMask28 = Long.reverse(-2738188573441261568L);
        poolInt81 = Integer.reverse(738197504);
        poolKey29 = Long.reverse(-7771019125616626523L);
        poolMask29 = Long.reverse(-2738188573441261568L);
        poolInt82 = 0 >>> 57 | 0 << -57;
        poolInt83 = Integer.reverse(-1);
        poolInt84 = Integer.reverse(-1409286144);
        poolKey30 = Long.reverse(-7771019125616626523L);
        poolMask30 = Long.reverse(-2738188573441261568L);
        poolInt85 = Integer.reverse(0);
        poolInt86 = Integer.reverse(1811939328);
        poolSeed25 = Long.reverse(5631693365437969573L);
        poolInt87 = (16384 >>> 206 | 16384 << ~206 + 1) & ~0;
        poolInt88 = (0 >>> 188 | 0 << -188) & ~0;
        poolInt89 = (1073741824 >>> 126 | 1073741824 << -126) & ~0;
        poolInt90 = Integer.reverse(-335544320);
        poolKey31 = Long.reverse(-7771019125616626523L);
        poolMask31 = Long.reverse(-2738188573441261568L);
        poolInt91 = Integer.reverse(469762048);
        poolKey32 = Long.reverse(-7771019125616626523L);
        poolMask32 = Long.reverse(-2738188573441261568L);
        poolInt92 = Integer.reverse(-1677721600);
        poolKey33 = Long.reverse(-7771019125616626523L);
        poolMask33 = Long.reverse(-2738188573441261568L);
        poolInt93 = (33554432 >>> 121 | 33554432 << ~121 + 1) & ~0;
        poolInt94 = 0 >>> 243 | 0 << ~243 + 1;
        poolInt95 = Integer.reverse(0);
        poolInt96 = Integer.reverse(Integer.MIN_VALUE);
        poolInt97 = 1048576 >>> 212 | 1048576 << -212;
        poolInt98 = 32768 >>> 139 | 32768 << -139;
        poolInt99 = (0 >>> 98 | 0 << ~98 + 1) & ~0;
        poolInt100 = Integer.reverse(0);
        poolInt101 = 0 >>> 8 | 0 << ~8 + 1;
        poolInt102 = 256 >>> 168 | 256 << ~168 + 1;
        poolInt103 = (0 >>> 76 | 0 << -76) & ~0;
        poolInt104 = Integer.reverse(0);
        poolInt105 = (-1 >>> 88 | -1 << ~88 + 1) & ~0;
        poolInt106 = Integer.reverse(1543503872);
        poolKey34 = Long.reverse(-7771019125616626523L);
        poolMask34 = Long.reverse(-2738188573441261568L);
        poolInt107 = (0 >>> 133 | 0 << -133) & ~0;
        poolInt108 = 123731968 >>> 213 | 123731968 << -213;
        poolInt109 = -1 >>> 27 | -1 << ~27 + 1;
        poolSeed26 = Long.reverse(5631693365437969573L);
        poolInt110 = 131072 >>> 113 | 131072 << ~113 + 1;
        poolInt111 = 251658240 >>> 246 | 251658240 << ~246 + 1;
        poolSeed27 = Long.reverse(5631693365437969573L);
        poolInt112 = 62464 >>> 106 | 62464 << ~106 + 1;
        poolInt113 = Integer.reverse(-1);
        poolSeed28 = Long.reverse(5631693365437969573L);
        poolInt114 = (253952 >>> 76 | 253952 << ~76 + 1) & ~0;
        poolKey35 = Long.reverse(-7771019125616626523L);
        poolMask35 = Long.reverse(-2738188573441261568L);
        poolInt115 = Integer.reverse(-67108864);
        poolKey36 = Long.reverse(-7771019125616626523L);
        poolMask36 = Long.reverse(-2738188573441261568L);
        poolInt116 = Integer.reverse(33554432);
        poolInt117 = (-1 >>> 12 | -1 << ~12 + 1) & ~0;
        poolSeed29 = Long.reverse(5631693365437969573L);
        poolInt118 = Integer.reverse(-2113929216);
        poolKey37 = Long.reverse(-7771019125616626523L);
        poolMask37 = Long.reverse(-2738188573441261568L);
        poolInt119 = (66 >>> 96 | 66 << -96) & ~0;
        poolKey38 = Long.reverse(-7771019125616626523L);
        poolMask38 = Long.reverse(-2738188573441261568L);
        poolInt120 = (137216 >>> 139 | 137216 << ~139 + 1) & ~0;
        poolKey39 = Long.reverse(-7771019125616626523L);
        poolMask39 = Long.reverse(-2738188573441261568L);
        poolInt121 = Integer.reverse(-1073741824);
        poolInt122 = (400 >>> 35 | 400 << ~35 + 1) & ~0;
        poolInt123 = (0 >>> 209 | 0 << ~209 + 1) & ~0;
        poolInt124 = 1024 >>> 199 | 1024 << -199;
        poolInt125 = (2176 >>> 37 | 2176 << -37) & ~0;
        poolKey40 = Long.reverse(-7771019125616626523L);
        poolMask40 = Long.reverse(-2738188573441261568L);
        poolInt126 = -1610612728 >>> 253 | -1610612728 << -253;
        poolSeed30 = Long.reverse(5631693365437969573L);
        poolInt127 = 16252928 >>> 211 | 16252928 << -211;
        poolInt128 = Integer.reverse(1644167168);
        poolKey41 = Long.reverse(-7771019125616626523L);
        poolMask41 = Long.reverse(-2738188573441261568L);
        poolInt129 = 4653056 >>> 48 | 4653056 << ~48 + 1;
        poolKey42 = Long.reverse(-7771019125616626523L);
        poolMask42 = Long.reverse(-2738188573441261568L);
        poolInt130 = Integer.reverse(1073741824);
        poolInt131 = 0 >>> 12 | 0 << -12;
        poolInt132 = (268435456 >>> 188 | 268435456 << -188) & ~0;
        poolInt133 = Integer.reverse(Integer.MIN_VALUE);
        poolInt134 = 0 >>> 161 | 0 << ~161 + 1;
        poolInt135 = Integer.reverse(301989888);
        poolKey43 = Long.reverse(-7771019125616626523L);
        poolMask43 = Long.reverse(-2738188573441261568L);
        poolInt136 = (598016 >>> 173 | 598016 << ~173 + 1) & ~0;
        poolInt137 = (-1 >>> 94 | -1 << ~94 + 1) & ~0;
        poolSeed31 = Long.reverse(5631693365437969573L);
        poolInt138 = Integer.reverse(1375731712);
        poolKey44 = Long.reverse(-7771019125616626523L);
        poolMask44 = Long.reverse(-2738188573441261568L);
        poolInt139 = Integer.reverse(-771751936);
        poolSeed32 = Long.reverse(5631693365437969573L);
        poolInt140 = Integer.reverse(838860800);
        poolSeed33 = Long.reverse(5631693365437969573L);
        poolInt141 = (32768 >>> 175 | 32768 << -175) & ~0;
        poolInt142 = Integer.reverse(-1308622848);
        poolKey45 = Long.reverse(-7771019125616626523L);
        poolMask45 = Long.reverse(-2738188573441261568L);
        poolInt143 = (1308622848 >>> 120 | 1308622848 << -120) & ~0;
        poolInt144 = (-1 >>> 221 | -1 << ~221 + 1) & ~0;
        poolSeed34 = Long.reverse(5631693365437969573L);
        poolInt145 = Integer.reverse(-1073741824);
        poolInt146 = (2588672 >>> 143 | 2588672 << -143) & ~0;
        poolSeed35 = Long.reverse(5631693365437969573L);
        poolInt147 = 20480 >>> 104 | 20480 << -104;
        poolKey46 = Long.reverse(-7771019125616626523L);
        poolMask46 = Long.reverse(-2738188573441261568L);
        poolInt148 = (262144 >>> 204 | 262144 << ~204 + 1) & ~0;
        poolInt149 = Integer.reverse(-1979711488);
        poolKey47 = Long.reverse(-7771019125616626523L);
        poolMask47 = Long.reverse(-2738188573441261568L);
        poolInt150 = Integer.reverse(1241513984);
        poolInt151 = (-1 >>> 56 | -1 << -56) & ~0;
        poolSeed36 = Long.reverse(5631693365437969573L);
        poolInt152 = Integer.reverse(536870912);
        poolInt153 = 1610612746 >>> 125 | 1610612746 << -125;
        poolSeed37 = Long.reverse(5631693365437969573L);
        poolInt154 = Integer.reverse(704643072);
        poolKey48 = Long.reverse(-7771019125616626523L);
        poolMask48 = Long.reverse(-2738188573441261568L);
        poolInt155 = 16384 >>> 44 | 16384 << ~44 + 1;
        poolInt156 = (21760 >>> 232 | 21760 << ~232 + 1) & ~0;
        poolInt157 = -1 >>> 180 | -1 << -180;
        poolSeed38 = Long.reverse(5631693365437969573L);
        poolInt158 = Integer.reverse(1778384896);
        poolSeed39 = Long.reverse(5631693365437969573L);
        poolInt159 = Integer.reverse(1048576);
        poolInt160 = 1879048197 >>> 156 | 1879048197 << -156;
        poolKey49 = Long.reverse(-7771019125616626523L);
        poolMask49 = Long.reverse(-2738188573441261568L);
        poolInt161 = Integer.reverse(436207616);
        poolSeed40 = Long.reverse(5631693365437969573L);
        poolInt162 = Integer.reverse(Integer.MIN_VALUE);
        poolInt163 = 1073741846 >>> 222 | 1073741846 << -222;
        poolKey50 = Long.reverse(-7771019125616626523L);
        poolMask50 = Long.reverse(-2738188573441261568L);
        poolInt164 = Integer.reverse(1509949440);
        poolKey51 = Long.reverse(-7771019125616626523L);
        poolMask51 = Long.reverse(-2738188573441261568L);
        poolInt165 = Integer.reverse(268435456);
        poolInt166 = (-2147483603 >>> 63 | -2147483603 << -63) & ~0;
        poolSeed41 = Long.reverse(5631693365437969573L);
        poolInt167 = -1073741819 >>> 156 | -1073741819 << ~156 + 1;
        poolKey52 = Long.reverse(-7771019125616626523L);
        poolMask52 = Long.reverse(-2738188573441261568L);
        poolInt168 = Integer.reverse(1073741824);
        poolInt169 = (0 >>> 121 | 0 << -121) & ~0;
        poolInt170 = Integer.reverse(Integer.MIN_VALUE);
        poolInt171 = Integer.reverse(Integer.MIN_VALUE);
        poolInt172 = (0 >>> 40 | 0 << ~40 + 1) & ~0;
        poolInt173 = -402653182 >>> 219 | -402653182 << ~219 + 1;
        poolKey53 = Long.reverse(-7771019125616626523L);
        poolMask53 = Long.reverse(-2738188573441261568L);
        poolInt174 = Integer.reverse(2046820352);
        poolSeed42 = Long.reverse(5631693365437969573L);
        poolInt175 = (380 >>> 194 | 380 << -194) & ~0;
        poolKey54 = Long.reverse(-7771019125616626523L);
        poolMask54 = Long.reverse(-2738188573441261568L);
        poolInt176 = Integer.reverse(100663296);
        poolInt177 = -1 >>> 120 | -1 << ~120 + 1;
        poolSeed43 = Long.reverse(5631693365437969573L);
        poolInt178 = 49664 >>> 105 | 49664 << -105;
        poolKey55 = Long.reverse(-7771019125616626523L);
        poolMask55 = Long.reverse(-2738188573441261568L);
        poolInt179 = 65536 >>> 240 | 65536 << -240;
        poolInt180 = Integer.reverse(1174405120);
        poolSeed44 = Long.reverse(5631693365437969573L);
        poolInt181 = (1024 >>> 106 | 1024 << -106) & ~0;
        poolInt182 = (0 >>> 26 | 0 << -26) & ~0;
        poolInt183 = (-1073741800 >>> 222 | -1073741800 << ~222 + 1) & ~0;
        poolInt184 = (-1 >>> 30 | -1 << -30) & ~0;
        poolSeed45 = Long.reverse(5631693365437969573L);
        poolInt185 = Integer.reverse(0);
        poolInt186 = 0 >>> 162 | 0 << -162;
        poolInt187 = 0 >>> 157 | 0 << ~157 + 1;
        poolInt188 = 1073741830 >>> 220 | 1073741830 << -220;
        poolInt189 = (-1 >>> 105 | -1 << ~105 + 1) & ~0;
        poolSeed46 = Long.reverse(5631693365437969573L);
        poolInt190 = Integer.reverse(-1509949440);
        poolKey56 = Long.reverse(-7771019125616626523L);
        poolMask56 = Long.reverse(-2738188573441261568L);
        poolInt191 = Integer.reverse(1711276032);
        poolInt192 = (-1 >>> 188 | -1 << ~188 + 1) & ~0;
        poolSeed47 = Long.reverse(5631693365437969573L);
        poolInt193 = 1687552 >>> 238 | 1687552 << -238;
        poolInt194 = -1 >>> 72 | -1 << -72;
        poolSeed48 = Long.reverse(5631693365437969573L);
        poolInt195 = (0 >>> 33 | 0 << ~33 + 1) & ~0;
        poolInt196 = (104 >>> 32 | 104 << ~32 + 1) & ~0;
        poolInt197 = (-1 >>> 94 | -1 << ~94 + 1) & ~0;
        poolSeed49 = Long.reverse(5631693365437969573L);
        poolInt198 = Integer.reverse(-1778384896);
        poolSeed50 = Long.reverse(5631693365437969573L);
        poolInt199 = (50331648 >>> 184 | 50331648 << ~184 + 1) & ~0;
        poolInt200 = (0 >>> 48 | 0 << -48) & ~0;
        poolInt201 = (0 >>> 254 | 0 << ~254 + 1) & ~0;
        poolInt202 = 4 >>> 130 | 4 << -130;
        poolInt203 = 4194304 >>> 213 | 4194304 << -213;
        poolInt204 = 196608 >>> 176 | 196608 << ~176 + 1;
        poolInt205 = (108544 >>> 202 | 108544 << -202) & ~0;
        poolKey57 = Long.reverse(-7771019125616626523L);
        poolMask57 = Long.reverse(-2738188573441261568L);
        poolInt206 = (54784 >>> 73 | 54784 << ~73 + 1) & ~0;
        poolKey58 = Long.reverse(-7771019125616626523L);
        poolMask58 = Long.reverse(-2738188573441261568L);
        poolInt207 = 221184 >>> 203 | 221184 << ~203 + 1;
        poolSeed51 = Long.reverse(5631693365437969573L);
        poolInt208 = 892928 >>> 77 | 892928 << -77;
        poolKey59 = Long.reverse(-7771019125616626523L);
        poolMask59 = Long.reverse(-2738188573441261568L);
        poolInt209 = Integer.reverse(1979711488);
        poolSeed52 = Long.reverse(5631693365437969573L);
        poolInt210 = Integer.reverse(-167772160);
        poolInt211 = Integer.reverse(-1);
        poolSeed53 = Long.reverse(5631693365437969573L);
        poolInt212 = 0 >>> 157 | 0 << -157;
        // The table and cache sizes are decoded before the arrays below that read them; if they
        // were moved later, both arrays would be allocated with the default size 0.
        stringTableSize = 896 >>> 227 | 896 << ~227 + 1;
        stringCacheSize = (939524096 >>> 151 | 939524096 << -151) & ~0;
        initialStateValue = (100663296 >>> 249 | 100663296 << ~249 + 1) & ~0;
        firstSwitchValue = Integer.reverse(Integer.MIN_VALUE);
        secondSwitchValue = (2097152 >>> 117 | 2097152 << -117) & ~0;
        // Both arrays exist before initStrings() is called, so that method runs with non-null
        // arrays of the decoded sizes.
        stringTable = new String[stringTableSize];
        stringCache = new String[stringCacheSize];
        initStrings();
        // Assigned after initStrings(), so a value that initStrings() leaves in stateValue is
        // overwritten here.
        stateValue = initialStateValue;
        // A nonzero test turns each decoded int into a flag: any value other than 0 gives true.
        firstSwitch = firstSwitchValue != 0;
        secondSwitch = secondSwitchValue != 0;
    }


    // Each method links its call site on first use, caches it (or the linkage error) in its cell, then invokes it.
    private static String decryptString29(int code, long key) {
        // Slot 30 belongs to this method alone; each slot number is one above the method name's
        // suffix, so decryptString29 through decryptString66 use slots 30 to 67.
        CallSiteCell cell = CallSiteCell.cells.get(30);
        // An empty slot means nothing has been stored yet. Two threads may both find it empty and
        // both link, and keep() decides which result stays.
        if (cell == null) {
            try {
                // MethodHandles.lookup() is taken here, so the bootstrap receives a lookup with
                // full access to this class; the lookup, the name string and methodType() become
                // arguments[0], arguments[1] and arguments[2] inside site().
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e9b", methodType());
                // keep() returns the cell now held by slot 30, which can be another thread's
                // result if that thread stored first.
                cell = CallSiteCell.keep(30, site, null);
            } catch (LinkageError error) {
                // Storing the failure means later calls rethrow it from get() without trying to
                // link again.
                cell = CallSiteCell.keep(30, null, error);
            }
        }

        try {
            // getTarget() is read on every call, so a target changed later on the site is used by
            // the next call. invokeExact needs that target's type to be exactly (int, long)String,
            // as set by the argument types and the cast.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            // pass() rethrows the caught Throwable unchanged, including an error thrown by get().
            // It never returns, and the throw keyword is there only to satisfy the compiler.
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString30(int code, long key) {
        // Slot 31. decryptString41, 48, 50, 55 and 63 pass this same name string but use their own
        // slots, so each of them links and caches separately.
        CallSiteCell cell = CallSiteCell.cells.get(31);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e83", methodType());
                // Stores the linked site only if slot 31 is still empty; if it is not, the earlier
                // cell is returned and this site is dropped.
                cell = CallSiteCell.keep(31, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(31, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString31(int code, long key) {
        // Slot 32. decryptString40, 47, 49, 54 and 62 pass the same name string, each through its
        // own slot.
        CallSiteCell cell = CallSiteCell.cells.get(32);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", methodType());
                cell = CallSiteCell.keep(32, site, null);
            } catch (LinkageError error) {
                // Only a LinkageError reaches this catch. site() turns non-Error failures into
                // BootstrapMethodError, which is a LinkageError, so those failures are cached as
                // well.
                cell = CallSiteCell.keep(32, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString32(int code, long key) {
        // Slot 33. decryptString42, 51, 56 and 64 pass the same name string.
        CallSiteCell cell = CallSiteCell.cells.get(33);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e86", methodType());
                cell = CallSiteCell.keep(33, site, null);
            } catch (LinkageError error) {
                // An Error that is not a LinkageError, such as OutOfMemoryError, skips this catch
                // and leaves slot 33 empty, so the next call tries to link again.
                cell = CallSiteCell.keep(33, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString33(int code, long key) {
        // Slot 34. decryptString43, 52, 57 and 65 pass the same name string.
        CallSiteCell cell = CallSiteCell.cells.get(34);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e89", methodType());
                cell = CallSiteCell.keep(34, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(34, null, error);
            }
        }

        try {
            // site() already compared the target type with methodType() when linking, and
            // invokeExact compares it with (int, long)String on each call, so both types must
            // agree for any call to go through.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString34(int code, long key) {
        // Slot 35. decryptString44, 53, 58 and 66 pass the same name string.
        CallSiteCell cell = CallSiteCell.cells.get(35);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e8c", methodType());
                cell = CallSiteCell.keep(35, site, null);
            } catch (LinkageError error) {
                // The stored cell holds a null value and this error, and get() throws that error
                // on each later call to decryptString34.
                cell = CallSiteCell.keep(35, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString35(int code, long key) {
        // Slot 36. decryptString45 and decryptString59 pass the same name string.
        CallSiteCell cell = CallSiteCell.cells.get(36);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e8f", methodType());
                cell = CallSiteCell.keep(36, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(36, null, error);
            }
        }

        try {
            // The cast to CallSite holds because site() returns only objects that passed its
            // instanceof CallSite check, and get() throws rather than returns when an error is
            // stored.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString36(int code, long key) {
        // Slot 37. decryptString46 and decryptString60 pass the same name string.
        CallSiteCell cell = CallSiteCell.cells.get(37);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e92", methodType());
                // If another thread stored first, keep() returns that thread's cell, which may
                // hold an error even though linking succeeded in this thread.
                cell = CallSiteCell.keep(37, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(37, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString37(int code, long key) {
        // Slot 38. decryptString61 is the only other decryptString method that passes this name
        // string.
        CallSiteCell cell = CallSiteCell.cells.get(38);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e95", methodType());
                cell = CallSiteCell.keep(38, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(38, null, error);
            }
        }

        try {
            // code and key go to the linked target unchanged, and whatever String it returns, null
            // included, is returned as it is.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString38(int code, long key) {
        // Slot 39. No other decryptString method passes this name string; site70 and site101 do,
        // but they link through bootstrapHandle() instead.
        CallSiteCell cell = CallSiteCell.cells.get(39);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e98", methodType());
                cell = CallSiteCell.keep(39, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(39, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            // Whatever the target throws, checked or unchecked, reaches the caller unwrapped
            // through pass().
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString39(int code, long key) {
        // Slot 40. It passes the same name string as decryptString29 but is linked and cached on
        // its own.
        CallSiteCell cell = CallSiteCell.cells.get(40);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e9b", methodType());
                cell = CallSiteCell.keep(40, site, null);
            } catch (LinkageError error) {
                // A failure stored here affects slot 40 only; decryptString29 keeps its own cell
                // even though both methods pass the same name.
                cell = CallSiteCell.keep(40, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString40(int code, long key) {
        // Slot 41. methodHandle() and methodType() are read again on each linking attempt, and
        // attempts happen only while the slot is empty.
        CallSiteCell cell = CallSiteCell.cells.get(41);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", methodType());
                cell = CallSiteCell.keep(41, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(41, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString41(int code, long key) {
        // Slot 42. Once a cell is stored, each call does a single array read and goes straight to
        // the invocation below.
        CallSiteCell cell = CallSiteCell.cells.get(42);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e83", methodType());
                cell = CallSiteCell.keep(42, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(42, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString42(int code, long key) {
        // Slot 43. cells.get is a volatile read, so a cell that another thread stored is seen here
        // with both of its final fields set.
        CallSiteCell cell = CallSiteCell.cells.get(43);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e86", methodType());
                cell = CallSiteCell.keep(43, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(43, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString43(int code, long key) {
        // Slot 44. The method keeps no state of its own; the linked site or the failure lives only
        // in the shared array.
        CallSiteCell cell = CallSiteCell.cells.get(44);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e89", methodType());
                cell = CallSiteCell.keep(44, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(44, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString44(int code, long key) {
        // Slot 45. If linking fails here but another thread had already stored a working site,
        // keep() returns that site and this call goes on to use it.
        CallSiteCell cell = CallSiteCell.cells.get(45);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e8c", methodType());
                cell = CallSiteCell.keep(45, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(45, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString45(int code, long key) {
        // Slot 46. decryptString35 and decryptString59 pass the same name string.
        CallSiteCell cell = CallSiteCell.cells.get(46);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e8f", methodType());
                cell = CallSiteCell.keep(46, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(46, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString46(int code, long key) {
        // Slot 47. The String cast on invokeExact is part of the call's type, not a conversion;
        // casting to another type would make invokeExact throw WrongMethodTypeException.
        CallSiteCell cell = CallSiteCell.cells.get(47);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e92", methodType());
                cell = CallSiteCell.keep(47, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(47, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString47(int code, long key) {
        // Slot 48. It is one of six decryptString methods passing this name string, the others
        // being 31, 40, 49, 54 and 62.
        CallSiteCell cell = CallSiteCell.cells.get(48);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", methodType());
                cell = CallSiteCell.keep(48, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(48, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString48(int code, long key) {
        // Slot 49. A call from another thread while the class is still initializing waits until
        // the static initializer has finished, because this is a static method of the class.
        CallSiteCell cell = CallSiteCell.cells.get(49);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e83", methodType());
                cell = CallSiteCell.keep(49, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(49, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString49(int code, long key) {
        // Slot 50. The index given to cells.get and to both keep calls must be the same; otherwise
        // a result would be stored in one slot and looked for in another.
        CallSiteCell cell = CallSiteCell.cells.get(50);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", methodType());
                cell = CallSiteCell.keep(50, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(50, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString50(int code, long key) {
        // Slot 51. decryptString30, 41, 48, 55 and 63 pass the same name string.
        CallSiteCell cell = CallSiteCell.cells.get(51);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e83", methodType());
                cell = CallSiteCell.keep(51, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(51, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString51(int code, long key) {
        // Slot 52. The array holds 113 slots, so an index of 113 or more here would make cells.get
        // throw IndexOutOfBoundsException.
        CallSiteCell cell = CallSiteCell.cells.get(52);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e86", methodType());
                cell = CallSiteCell.keep(52, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(52, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString52(int code, long key) {
        // Slot 53. The int and long parameters reach the target in declaration order, int first.
        CallSiteCell cell = CallSiteCell.cells.get(53);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e89", methodType());
                cell = CallSiteCell.keep(53, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(53, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString53(int code, long key) {
        // Slot 54. decryptString34, 44, 58 and 66 pass the same name string.
        CallSiteCell cell = CallSiteCell.cells.get(54);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e8c", methodType());
                cell = CallSiteCell.keep(54, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(54, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString54(int code, long key) {
        // Slot 55. decryptString31, 40, 47, 49 and 62 pass the same name string.
        CallSiteCell cell = CallSiteCell.cells.get(55);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", methodType());
                cell = CallSiteCell.keep(55, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(55, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString55(int code, long key) {
        // Slot 56. decryptString30, 41, 48, 50 and 63 pass the same name string.
        CallSiteCell cell = CallSiteCell.cells.get(56);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e83", methodType());
                cell = CallSiteCell.keep(56, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(56, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString56(int code, long key) {
        // Slot 57. decryptString32, 42, 51 and 64 pass the same name string.
        CallSiteCell cell = CallSiteCell.cells.get(57);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e86", methodType());
                cell = CallSiteCell.keep(57, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(57, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString57(int code, long key) {
        // Slot 58. decryptString33, 43, 52 and 65 pass the same name string.
        CallSiteCell cell = CallSiteCell.cells.get(58);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e89", methodType());
                cell = CallSiteCell.keep(58, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(58, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString58(int code, long key) {
        // Slot 59. decryptString34, 44, 53 and 66 pass the same name string.
        CallSiteCell cell = CallSiteCell.cells.get(59);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e8c", methodType());
                cell = CallSiteCell.keep(59, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(59, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString59(int code, long key) {
        // Slot 60. decryptString35 and decryptString45 pass the same name string.
        CallSiteCell cell = CallSiteCell.cells.get(60);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e8f", methodType());
                cell = CallSiteCell.keep(60, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(60, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString60(int code, long key) {
        // Slot 61. decryptString36 and decryptString46 pass the same name string.
        CallSiteCell cell = CallSiteCell.cells.get(61);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e92", methodType());
                cell = CallSiteCell.keep(61, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(61, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString61(int code, long key) {
        // Slot 62. Only decryptString37 among the others passes this name string.
        CallSiteCell cell = CallSiteCell.cells.get(62);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e95", methodType());
                cell = CallSiteCell.keep(62, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(62, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString62(int code, long key) {
        // Slot 63. It is the last decryptString method using this name string, after 31, 40, 47,
        // 49 and 54.
        CallSiteCell cell = CallSiteCell.cells.get(63);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e80", methodType());
                cell = CallSiteCell.keep(63, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(63, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString63(int code, long key) {
        // Slot 64. decryptString30, 41, 48, 50 and 55 pass the same name string.
        CallSiteCell cell = CallSiteCell.cells.get(64);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e83", methodType());
                cell = CallSiteCell.keep(64, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(64, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString64(int code, long key) {
        // Slot 65. decryptString32, 42, 51 and 56 pass the same name string.
        CallSiteCell cell = CallSiteCell.cells.get(65);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e86", methodType());
                cell = CallSiteCell.keep(65, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(65, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString65(int code, long key) {
        // Slot 66. decryptString33, 43, 52 and 57 pass the same name string.
        CallSiteCell cell = CallSiteCell.cells.get(66);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e89", methodType());
                cell = CallSiteCell.keep(66, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(66, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    private static String decryptString66(int code, long key) {
        // Slot 67 is the highest slot used by the decryptString methods; the siteN methods that
        // follow start at slot 68.
        CallSiteCell cell = CallSiteCell.cells.get(67);
        if (cell == null) {
            try {
                CallSite site = CallSiteCell.site(methodHandle(), MethodHandles.lookup(), "\u3e8c", methodType());
                cell = CallSiteCell.keep(67, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(67, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(code, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }


    // Each siteN links its call site once, caching either the site or the linkage failure, then invokes its target.
    private static String site67(int intArg, long longArg) {
        // Slot 68. Unlike the decryptString methods, linking here uses bootstrapHandle() and
        // bootstrapType(), and site() checks the target against bootstrapType().
        CallSiteCell cel = CallSiteCell.cells.get(68);
        if (cel == null) {
            try {
                // site() runs before keep(), so a LinkageError from it skips keep() entirely and
                // lands in the catch, which stores the error instead.
                cel = CallSiteCell.keep(68, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(68, null, error);
            }
        }

        try {
            // invokeExact still requires (int, long)String whatever bootstrapType() says, so the
            // two types must match for calls to succeed.
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            // The rethrow keeps the thrown object itself, so a cached error is the same instance
            // on each failing call.
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site68(int intArg, long longArg) {
        // Slot 69. It passes the same name string as decryptString36, but the different bootstrap
        // handle and slot make this a separate site.
        CallSiteCell cel = CallSiteCell.cells.get(69);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(69, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(69, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site69(int intArg, long longArg) {
        // Slot 70. It passes the same name string as site100 and decryptString37.
        CallSiteCell cel = CallSiteCell.cells.get(70);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(70, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(70, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site70(int intArg, long longArg) {
        // Slot 71. site101 and decryptString38 pass this name string too.
        CallSiteCell cel = CallSiteCell.cells.get(71);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(71, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(71, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site71(int intArg, long longArg) {
        // Slot 72. It passes the same name string as decryptString29 and decryptString39.
        CallSiteCell cel = CallSiteCell.cells.get(72);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(72, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(72, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site72(int intArg, long longArg) {
        // Slot 73. No other method in this class passes this name string.
        CallSiteCell cel = CallSiteCell.cells.get(73);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(73, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(73, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site73(int intArg, long longArg) {
        // Slot 74. This name string appears only here.
        CallSiteCell cel = CallSiteCell.cells.get(74);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(74, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(74, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site74(int intArg, long longArg) {
        // Slot 75. This name string appears only here.
        CallSiteCell cel = CallSiteCell.cells.get(75);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(75, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(75, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site75(int intArg, long longArg) {
        // Slot 76. This name string appears only here, so no other slot caches a site for it.
        CallSiteCell cel = CallSiteCell.cells.get(76);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(76, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(76, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site76(int intArg, long longArg) {
        // Slot 77. This name string appears only here.
        CallSiteCell cel = CallSiteCell.cells.get(77);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(77, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(77, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site77(int intArg, long longArg) {
        // Slot 78. This name string appears only here.
        CallSiteCell cel = CallSiteCell.cells.get(78);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(78, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(78, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site78(int intArg, long longArg) {
        // Slot 79. This name string appears only here.
        CallSiteCell cel = CallSiteCell.cells.get(79);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(79, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(79, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site79(int intArg, long longArg) {
        // Slot 80. This name string appears only here.
        CallSiteCell cel = CallSiteCell.cells.get(80);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(80, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(80, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site80(int intArg, long longArg) {
        // Slot 81. This name string appears only here.
        CallSiteCell cel = CallSiteCell.cells.get(81);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(81, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(81, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site81(int intArg, long longArg) {
        // Slot 82. This name string appears only here.
        CallSiteCell cel = CallSiteCell.cells.get(82);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(82, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(82, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site82(int intArg, long longArg) {
        // Slot 83. This is the last name string used by a single method; from site83 on, the names
        // repeat.
        CallSiteCell cel = CallSiteCell.cells.get(83);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(83, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(83, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site83(int intArg, long longArg) {
        // Slot 84. site84, site86, site93, site102 and site104 pass the same name string, each in
        // its own slot.
        CallSiteCell cel = CallSiteCell.cells.get(84);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(84, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(84, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site84(int intArg, long longArg) {
        // Slot 85. It passes the same name as site83 right above, but links a separate site.
        CallSiteCell cel = CallSiteCell.cells.get(85);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(85, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(85, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site85(int intArg, long longArg) {
        // Slot 86. site87, site88, site94 and site103 pass the same name string.
        CallSiteCell cel = CallSiteCell.cells.get(86);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(86, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(86, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site86(int intArg, long longArg) {
        // Slot 87. It passes the same name string as site83 and site84.
        CallSiteCell cel = CallSiteCell.cells.get(87);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(87, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(87, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site87(int intArg, long longArg) {
        // Slot 88. It passes the same name string as site85.
        CallSiteCell cel = CallSiteCell.cells.get(88);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(88, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(88, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site88(int intArg, long longArg) {
        // Slot 89. It passes the same name string as site87, but each of the two keeps its own
        // cell.
        CallSiteCell cel = CallSiteCell.cells.get(89);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(89, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(89, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site89(int intArg, long longArg) {
        // Slot 90. site95 passes the same name string through slot 96.
        CallSiteCell cel = CallSiteCell.cells.get(90);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(90, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(90, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site90(int intArg, long longArg) {
        // Slot 91. site96 passes the same name string through slot 97.
        CallSiteCell cel = CallSiteCell.cells.get(91);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(91, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(91, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site91(int intArg, long longArg) {
        // Slot 92. site97 passes the same name string through slot 98.
        CallSiteCell cel = CallSiteCell.cells.get(92);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(92, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(92, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site92(int intArg, long longArg) {
        // Slot 93. site67 and site98 pass the same name string.
        CallSiteCell cel = CallSiteCell.cells.get(93);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(93, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(93, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site93(int intArg, long longArg) {
        // Slot 94. It shares its name string with site83 and the other methods using it.
        CallSiteCell cel = CallSiteCell.cells.get(94);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(94, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(94, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site94(int intArg, long longArg) {
        // Slot 95. site85, site87, site88 and site103 pass the same name string.
        CallSiteCell cel = CallSiteCell.cells.get(95);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(95, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(95, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site95(int intArg, long longArg) {
        // Slot 96. It passes the same name string as site89.
        CallSiteCell cel = CallSiteCell.cells.get(96);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(96, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(96, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site96(int intArg, long longArg) {
        // Slot 97. It passes the same name string as site90.
        CallSiteCell cel = CallSiteCell.cells.get(97);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(97, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(97, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site97(int intArg, long longArg) {
        // Slot 98. It passes the same name string as site91.
        CallSiteCell cel = CallSiteCell.cells.get(98);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(98, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(98, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site98(int intArg, long longArg) {
        // Slot 99. It passes the same name string as site67 and site92.
        CallSiteCell cel = CallSiteCell.cells.get(99);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(99, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(99, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site99(int intArg, long longArg) {
        // Slot 100. It passes the same name string as site68.
        CallSiteCell cel = CallSiteCell.cells.get(100);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(100, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(100, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site100(int intArg, long longArg) {
        // Slot 101. It passes the same name string as site69.
        CallSiteCell cel = CallSiteCell.cells.get(101);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(101, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(101, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site101(int intArg, long longArg) {
        // Slot 102. It passes the same name string as site70.
        CallSiteCell cel = CallSiteCell.cells.get(102);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(102, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(102, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site102(int intArg, long longArg) {
        // Slot 103. It passes the same name string as site83.
        CallSiteCell cel = CallSiteCell.cells.get(103);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(103, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(103, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site103(int intArg, long longArg) {
        // Slot 104. It passes the same name string as site85.
        CallSiteCell cel = CallSiteCell.cells.get(104);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(104, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(104, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String site104(int intArg, long longArg) {
        // Slot 105. This is the last siteN slot; the stringFromCell methods use slots 106 to 112
        // and keep the same slot number as their suffix.
        CallSiteCell cel = CallSiteCell.cells.get(105);
        if (cel == null) {
            try {
                cel = CallSiteCell.keep(105, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                cel = CallSiteCell.keep(105, null, error);
            }
        }

        try {
            return (String) ((CallSite) cel.get()).getTarget().invokeExact(intArg, longArg);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String stringFromCell106(int index, long key) {
        // Slot 106. The scheme is the same as in the siteN methods, through bootstrapHandle();
        // index and key go to the target unchanged.
        CallSiteCell linked = CallSiteCell.cells.get(106);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(106, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(106, null, error);
            }
        }
        // With no cell stored yet, this point is reached only after keep() has published a cell,
        // so get() finds either a site or an error.
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String stringFromCell107(int index, long key) {
        // Slot 107. It passes the same name string as stringFromCell109.
        CallSiteCell linked = CallSiteCell.cells.get(107);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(107, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(107, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String stringFromCell108(int index, long key) {
        // Slot 108. It passes the same name string as stringFromCell106 and stringFromCell110.
        CallSiteCell linked = CallSiteCell.cells.get(108);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(108, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(108, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String stringFromCell109(int index, long key) {
        // Slot 109. It is linked on its own even though stringFromCell107 passes the same name.
        CallSiteCell linked = CallSiteCell.cells.get(109);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(109, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(109, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String stringFromCell110(int index, long key) {
        // Slot 110. It is the third stringFromCell method with this name string.
        CallSiteCell linked = CallSiteCell.cells.get(110);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(110, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(110, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String stringFromCell111(int index, long key) {
        // Slot 111. No other stringFromCell method passes this name string.
        CallSiteCell linked = CallSiteCell.cells.get(111);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(111, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(111, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    private static String stringFromCell112(int index, long key) {
        // Slot 112 is the highest index the array allows; a further method would need the array to
        // grow beyond 113.
        CallSiteCell linked = CallSiteCell.cells.get(112);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(112, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(112, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    // One lazily linked call site per cell; a linkage failure is kept and rethrown on every use.
    private static final class CallSiteCell {

        /**
         * There are 113 slots, indices 0 to 112, and each one starts as null. The accessors here
         * use slots 30 to 112, one slot per method.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(113);
        /**
         * The accessors store the linked CallSite here and leave it null when they store an error.
         */
        final Object value;
        /**
         * When this is non-null, get() throws it instead of returning the value.
         */
        final LinkageError error;

        /**
         * Both fields are final, so a cell that has been published through the array is not
         * changed afterwards.
         */
        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only while the slot is still null, so the first thread to store
         * wins and any later result, success or error, is dropped; the read that follows returns
         * the winning cell to every caller.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * The stored error is thrown again on each call rather than a new one, so repeated
         * failures share one instance and one stack trace.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the lookup, the name and the expected type, then checks that the
         * result is a CallSite and that its target type equals that expected type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // instanceof also rejects null, so a bootstrap that returns null fails here with
                // ClassCastException, which the catch below wraps.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the expected type. equals compares return and parameter types
                // exactly, so a target that differs only by boxing or widening is refused.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Any non-Error failure, including the two exceptions thrown above, becomes a
                // BootstrapMethodError, which is a LinkageError that the accessors then cache.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks the bootstrap's shape, runs it with the same argument layout as site(), and
         * returns its result as the class given in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // A bootstrap with fewer than two parameters, or without Lookup as its first
                // parameter, is rejected with a BootstrapMethodError that has no cause; since that
                // is an Error, the catch below rethrows it as it is.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Converts the bootstrap result to the requested constant type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                // Errors from the bootstrap or from the conversion step go out unwrapped, as in
                // site().
                throw error;
            } catch (Throwable thrown) {
                // A checked exception from the bootstrap, or a ClassCastException from the
                // conversion, is wrapped in BootstrapMethodError.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective failure into the matching LinkageError, with
         * IncompatibleClassChangeError as the fallback for any other kind of failure.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is, so no new error is made and its own cause
            // chain stays untouched.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // This fallback is kept only when none of the three type checks below matches, for
            // example for InstantiationException.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            // The three checked exception types are separate classes, so at most one of these
            // replacements applies.
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // initCause is allowed here because each error was built with only a message. For a
            // NoSuchMethodException with no cause, the result is a NoSuchMethodError whose cause
            // is that exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable unchecked.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is erased, so no check runs and a checked exception leaves without
            // being declared; the RuntimeException return type only lets callers write throw
            // pass(x).
            throw (T) thrown;
        }
    }
}
