/*
 * Builds a fixed set of class-wide int and long values, two String arrays and one exported int,
 * all once, while the class is being initialized. Every numeric field except EXPORTED_VALUE gets
 * its value from a constant expression in one of two forms: Integer.reverse or Long.reverse of a
 * literal, which mirrors the bit order, or x >>> n | x << -n (sometimes written with ~n + 1),
 * which rotates x right by n. Java first runs the declaration initializers from top to bottom and
 * then the static block. The block assigns the fields that were declared without a value, computes
 * both table sizes, allocates the arrays, calls initStrings() and only then sets EXPORTED_VALUE.
 * All state is static, and reading EXPORTED_VALUE from another class is one access that starts
 * this whole sequence.
 */
package com.prisarel.login;

/**
 * Every member is static, so each value exists once per loaded class, not per object, and each is
 * set once during class initialization.
 */
public class StaticTables {

    /**
     * The static block allocates this with primaryStringCount slots, which is 108 after the
     * rotation there, and every element starts as null.
     */
    private static String[] primaryStrings;
    /**
     * This is sized from secondaryStringCount, which its own declaration initializer sets to 108
     * before the static block runs.
     */
    private static String[] secondaryStrings;
    /**
     * Because this is a blank final, Java requires exactly one assignment in the static
     * initializer. It receives exportedValueSource, which is 1. The value is set in a block rather
     * than by a compile-time constant, so other classes read it at run time, and that read
     * triggers initialization of this class.
     */
    public static final int EXPORTED_VALUE;

    /**
     * Long.reverse mirrors all 64 bits. The literal is 0x3E00000000000000, with bits 57 to 61 set,
     * and those bits move to positions 2 to 6, giving 124. Many other long fields below use the
     * same literal and so also hold 124.
     */
    private static long keyPart = Long.reverse(4467570830351532032L);
    /**
     * Reversing 0 gives 0, and the same holds for every field written as Integer.reverse(0).
     */
    private static int forceFlag = Integer.reverse(0);
    /**
     * The literal is 0x80000000, with only bit 31 set, and reversing moves that bit to position 0,
     * giving 1. Every other field that reverses -2147483648 also holds 1.
     */
    private static int slotA = Integer.reverse(-2147483648);
    /**
     * The literal is even, so its bit 0 is clear, and after Long.reverse that bit becomes the sign
     * bit. The result is therefore non-negative, and the same argument applies to the even literal
     * -4280691023277465176 used by the token and state fields.
     */
    private static long hashA = Long.reverse(-389580945229356632L);
    private static long wordA = Long.reverse(4467570830351532032L);
    /**
     * The form x >>> n | x << ~n + 1 parses as (x >>> n) | (x << (~n + 1)), because addition binds
     * tighter than shifts, and ~n + 1 equals -n, so the whole expression rotates x right by n. For
     * int values only the low five bits of a shift distance count, and any rotation of 0 is 0.
     */
    private static int cursor = 0 >>> 33 | 0 << ~33 + 1;
    /**
     * This is the same rotation with -7 written directly. 256 >>> 7 is 2, and 256 << 25 is 2^33,
     * which overflows the int to 0, so the value is 2.
     */
    private static int keyOffset = 256 >>> 7 | 256 << -7;
    /**
     * Reversing -1, which has all bits set, leaves it at -1.
     */
    private static int slotB = Integer.reverse(-1);
    private static long saltSeed = Long.reverse(-4280691023277465176L);
    private static int slotC = Integer.reverse(0);
    /**
     * Only 215 & 31 = 23 of the distance counts. 25165824 is 3 * 2^23, so >>> 23 gives 3, while <<
     * 9 pushes every set bit past bit 31, so the value is 3.
     */
    private static int slotD = 25165824 >>> 215 | 25165824 << ~215 + 1;
    /**
     * Rotating -1 by any distance leaves it at -1. stepD, codeC and the other rotations of -1 give
     * the same value.
     */
    private static int slotE = -1 >>> 244 | -1 << ~244 + 1;
    private static long tokenA = Long.reverse(-4280691023277465176L);
    /**
     * 262144 is 2^18, so rotating it right by 18 gives 1. slotI does the same with 2^17 and 17.
     */
    private static int slotF = 262144 >>> 18 | 262144 << -18;
    private static int slotG = 2048 >>> 169 | 2048 << -169;
    private static int slotI = 131072 >>> 17 | 131072 << -17;
    /**
     * 102 & 31 = 6, so 320 >>> 6 gives 5, while 320 << 26 loses its bits 6 and 8 past bit 31, so
     * the value is 5.
     */
    private static int slotJ = 320 >>> 102 | 320 << ~102 + 1;
    private static long tokenC = Long.reverse(-4280691023277465176L);
    private static long tokenD = Long.reverse(-4280691023277465176L);
    private static int slotL = Integer.reverse(0);
    /**
     * 80 & 31 = 16, and 458752 is 7 * 65536, so the rotation gives 7.
     */
    private static int slotM = 458752 >>> 80 | 458752 << -80;
    private static long hashB = Long.reverse(-389580945229356632L);
    private static long wordB = Long.reverse(4467570830351532032L);
    private static int slotO = Integer.reverse(0);
    private static int slotP = Integer.reverse(-2147483648);
    private static long tokenE = Long.reverse(-4280691023277465176L);
    private static int slotR = Integer.reverse(0);
    /**
     * 1342177280 is 0x50000000, with bits 30 and 28 set, and reversing moves them to 1 and 3,
     * giving 10. limitE uses the same literal and also holds 10.
     */
    private static int slotS = Integer.reverse(1342177280);
    private static long tokenF = Long.reverse(-4280691023277465176L);
    /**
     * -1073741824 is 0xC0000000, and reversing moves bits 31 and 30 to 0 and 1, giving 3. markG,
     * paramCountB and argCountC share this value.
     */
    private static int paramCountA = Integer.reverse(-1073741824);
    private static int argCountD = 0 >>> 109 | 0 << ~109 + 1;
    private static int argIndexB = Integer.reverse(-2147483648);
    private static int argCountB = 0 >>> 12 | 0 << ~12 + 1;
    private static int argCountI = Integer.reverse(0);
    private static int paramTotalA = Integer.reverse(-2147483648);
    private static int paramIndexB = Integer.reverse(0);
    /**
     * -805306368 is 0xD0000000, and reversing moves bits 31, 30 and 28 to 0, 1 and 3, so the value
     * is 1 + 2 + 8 = 11.
     */
    private static int paramSiteC = Integer.reverse(-805306368);
    private static long paramSeedA = Long.reverse(-389580945229356632L);
    private static int slotT = 196608 >>> 110 | 196608 << -110;
    private static long tokenG = Long.reverse(-4280691023277465176L);
    private static int slotW = 0 >>> 171 | 0 << ~171 + 1;
    private static int slotX = 2097152 >>> 181 | 2097152 << -181;
    private static int slotY = 0 >>> 102 | 0 << -102;
    private static int markA = 0 >>> 253 | 0 << ~253 + 1;
    private static long tokenH = Long.reverse(-4280691023277465176L);
    private static int markG = Integer.reverse(-1073741824);
    private static int markH = 0 >>> 65 | 0 << ~65 + 1;
    private static int markK = Integer.reverse(0);
    /**
     * Reversing 2^30 moves the single set bit to position 1, giving 2. argIndexD, blobIndex, markP
     * and argIndexH hold the same value.
     */
    private static int markL = Integer.reverse(1073741824);
    private static int markM = Integer.reverse(0);
    private static int markN = Integer.reverse(0);
    private static int markO = Integer.reverse(-2147483648);
    /**
     * 240 >>> 4 is 15, and 240 << 28 keeps only the low four bits of 240, which are all zero, so
     * the value is 15.
     */
    private static int markQ = 240 >>> 4 | 240 << -4;
    private static long hashE = Long.reverse(-389580945229356632L);
    private static long wordE = Long.reverse(4467570830351532032L);
    private static int markR = 2097152 >>> 117 | 2097152 << -117;
    private static int markS = 0 >>> 1 | 0 << -1;
    private static int markT = 0 >>> 215 | 0 << -215;
    private static int markU = Integer.reverse(134217728);
    private static long hashF = Long.reverse(-389580945229356632L);
    private static long wordF = Long.reverse(4467570830351532032L);
    private static int markV = Integer.reverse(0);
    private static int markW = Integer.reverse(-2013265920);
    private static long tokenI = Long.reverse(-4280691023277465176L);
    private static int markX = Integer.reverse(1207959552);
    private static long wordG = Long.reverse(4467570830351532032L);
    private static int markZ = Integer.reverse(-1);
    private static long tokenJ = Long.reverse(-4280691023277465176L);
    private static int stepA = Integer.reverse(671088640);
    private static long tokenK = Long.reverse(-4280691023277465176L);
    private static int stepB = 86016 >>> 172 | 86016 << ~172 + 1;
    private static long tokenL = Long.reverse(-4280691023277465176L);
    private static int stepD = -1 >>> 227 | -1 << ~227 + 1;
    private static long tokenM = Long.reverse(-4280691023277465176L);
    private static long wordH = Long.reverse(4467570830351532032L);
    private static int stepF = 192 >>> 67 | 192 << ~67 + 1;
    private static long hashI = Long.reverse(-389580945229356632L);
    private static int stepG = Integer.reverse(-1744830464);
    private static long hashJ = Long.reverse(-389580945229356632L);
    /**
     * 127 & 31 = 31, so 13 >>> 31 is 0 and 13 << 1 is 26. A right rotation by 31 is a left
     * rotation by one, so the value is 26.
     */
    private static int stepH = 13 >>> 127 | 13 << -127;
    private static long hashK = Long.reverse(-389580945229356632L);
    private static long wordK = Long.reverse(4467570830351532032L);
    private static int stepI = 1728 >>> 70 | 1728 << -70;
    private static long wordL = Long.reverse(4467570830351532032L);
    private static long hashM = Long.reverse(-389580945229356632L);
    private static int stepK = 973078528 >>> 249 | 973078528 << -249;
    /**
     * 61 & 31 = 29, and the literal is 0xC0000003. The >>> 29 part moves bits 31 and 30 down to
     * give 6, and the << 3 part lifts bits 0 and 1 up to give 24, so the rotation wraps both ends
     * and yields 30.
     */
    private static int stepL = -1073741821 >>> 61 | -1073741821 << -61;
    private static long wordN = Long.reverse(4467570830351532032L);
    private static int stepM = 4063232 >>> 145 | 4063232 << -145;
    private static long hashO = Long.reverse(-389580945229356632L);
    private static int stepN = Integer.reverse(67108864);
    private static long tokenO = Long.reverse(-4280691023277465176L);
    private static int stepP = Integer.reverse(-2080374784);
    private static int stepQ = Integer.reverse(-1);
    private static int stepR = Integer.reverse(1140850688);
    private static long hashP = Long.reverse(-389580945229356632L);
    private static long tokenQ = Long.reverse(-4280691023277465176L);
    private static long hashR = Long.reverse(-389580945229356632L);
    private static long wordR = Long.reverse(4467570830351532032L);
    private static int stepX = Integer.reverse(-469762048);
    private static int stepY = Integer.reverse(0);
    private static long hashS = Long.reverse(-389580945229356632L);
    private static long wordS = Long.reverse(4467570830351532032L);
    private static long hashT = Long.reverse(-389580945229356632L);
    private static int tagB = 22020096 >>> 83 | 22020096 << -83;
    private static int tagC = Integer.reverse(-1);
    private static long tokenT = Long.reverse(-4280691023277465176L);
    private static long hashU = Long.reverse(-389580945229356632L);
    private static long wordU = Long.reverse(4467570830351532032L);
    private static int tagF = 0 >>> 151 | 0 << -151;
    private static long wordV = Long.reverse(4467570830351532032L);
    private static int tagI = Integer.reverse(-1275068416);
    private static long tokenU = Long.reverse(-4280691023277465176L);
    private static int tagK = 0 >>> 238 | 0 << ~238 + 1;
    private static int tagL = Integer.reverse(1946157056);
    private static int tagM = -1 >>> 242 | -1 << -242;
    private static int tagN = Integer.reverse(0);
    private static int tagO = 1577058304 >>> 25 | 1577058304 << ~25 + 1;
    private static int tagQ = Integer.reverse(201326592);
    private static long hashW = Long.reverse(-389580945229356632L);
    private static long wordW = Long.reverse(4467570830351532032L);
    private static int tagR = Integer.reverse(0);
    private static int tagS = Integer.reverse(-1946157056);
    private static long tokenX = Long.reverse(-4280691023277465176L);
    private static int tagT = Integer.reverse(1275068416);
    private static long hashX = Long.reverse(-389580945229356632L);
    private static long wordX = Long.reverse(4467570830351532032L);
    private static long hashY = Long.reverse(-389580945229356632L);
    private static int tagV = Integer.reverse(738197504);
    private static long tokenY = Long.reverse(-4280691023277465176L);
    private static long tokenZ = Long.reverse(-4280691023277465176L);
    private static int tagX = Integer.reverse(1811939328);
    private static long hashZ = Long.reverse(-389580945229356632L);
    private static long nonceA = Long.reverse(-389580945229356632L);
    private static long padA = Long.reverse(4467570830351532032L);
    /**
     * 114 >>> 1 is 57, and 114 << 31 keeps only bit 0 of 114, which is clear, so the value is 57.
     */
    private static int codeA = 114 >>> 1 | 114 << ~1 + 1;
    private static long nonceB = Long.reverse(-389580945229356632L);
    private static int codeB = Integer.reverse(1543503872);
    private static int codeC = -1 >>> 23 | -1 << ~23 + 1;
    private static long stateB = Long.reverse(-4280691023277465176L);
    private static int codeD = 1933312 >>> 175 | 1933312 << ~175 + 1;
    private static long nonceC = Long.reverse(-389580945229356632L);
    private static long padC = Long.reverse(4467570830351532032L);
    private static int codeF = Integer.reverse(-1);
    private static long stateC = Long.reverse(-4280691023277465176L);
    private static int codeG = Integer.reverse(-1140850688);
    private static long nonceD = Long.reverse(-389580945229356632L);
    private static long padD = Long.reverse(4467570830351532032L);
    private static long nonceE = Long.reverse(-389580945229356632L);
    private static long padE = Long.reverse(4467570830351532032L);
    private static int codeI = Integer.reverse(-67108864);
    private static long nonceF = Long.reverse(-389580945229356632L);
    private static long padF = Long.reverse(4467570830351532032L);
    private static long stateD = Long.reverse(-4280691023277465176L);
    private static long nonceG = Long.reverse(-389580945229356632L);
    private static int codeM = 0 >>> 238 | 0 << ~238 + 1;
    private static int codeN = Integer.reverse(-1040187392);
    private static int codeO = 268435457 >>> 218 | 268435457 << ~218 + 1;
    private static long padI = Long.reverse(4467570830351532032L);
    private static int codeP = 578813952 >>> 151 | 578813952 << ~151 + 1;
    private static long nonceJ = Long.reverse(-389580945229356632L);
    private static long padJ = Long.reverse(4467570830351532032L);
    private static int codeQ = -1946157056 >>> 153 | -1946157056 << ~153 + 1;
    private static long nonceK = Long.reverse(-389580945229356632L);
    private static long padK = Long.reverse(4467570830351532032L);
    private static int codeR = Integer.reverse(0);
    private static int codeS = 145408 >>> 235 | 145408 << ~235 + 1;
    private static long nonceL = Long.reverse(-389580945229356632L);
    private static long padL = Long.reverse(4467570830351532032L);
    private static int codeT = Integer.reverse(301989888);
    private static long padM = Long.reverse(4467570830351532032L);
    private static int codeV = Integer.reverse(-1);
    private static long stateF = Long.reverse(-4280691023277465176L);
    private static int codeW = 0 >>> 87 | 0 << -87;
    /**
     * 63 & 31 = 31, so this rotation is a left shift of 37 by one with nothing wrapping, giving
     * 74.
     */
    private static int codeX = 37 >>> 63 | 37 << -63;
    private static long stateG = Long.reverse(-4280691023277465176L);
    private static long stateH = Long.reverse(-4280691023277465176L);
    private static int levelA = 0 >>> 203 | 0 << -203;
    private static long stateI = Long.reverse(-4280691023277465176L);
    private static int levelC = Integer.reverse(0);
    private static int levelE = Integer.reverse(-1);
    private static long stateJ = Long.reverse(-4280691023277465176L);
    private static int levelF = Integer.reverse(-2147483648);
    private static long nonceN = Long.reverse(-389580945229356632L);
    private static long padN = Long.reverse(4467570830351532032L);
    private static int levelH = 1264 >>> 68 | 1264 << -68;
    private static long nonceO = Long.reverse(-389580945229356632L);
    private static int  logSeedId = -2013265918 >>> 91 | -2013265918 << ~91 + 1;
    private static long seedD = Long.reverse(-389580945229356632L);
    private static int formatSiteB = Integer.reverse(1241513984);
    private static long formatSeedB = Long.reverse(-389580945229356632L);
    private static int paramCountB = Integer.reverse(-1073741824);
    private static int argIndexF = Integer.reverse(0);
    private static int argCountG = Integer.reverse(0);
    private static int argIndexD = Integer.reverse(1073741824);
    private static int argCountE = Integer.reverse(0);
    private static int paramCountC = Integer.reverse(-2147483648);
    private static int paramIndexA = 0 >>> 140 | 0 << -140;
    private static long paramSeedB = Long.reverse(-4280691023277465176L);
    /**
     * ~200 + 1 is -200, and -200 & 31 = 24, while 200 & 31 = 8. 16384 is 2^14, so >>> 8 gives 64
     * and << 24 drops the bit past position 31, so the value is 64.
     */
    private static int saltLength = 16384 >>> 200 | 16384 << ~200 + 1;
    private static int sqlSiteId = 704643072 >>> 55 | 704643072 << ~55 + 1;
    private static long seedE = Long.reverse(4467570830351532032L);
    private static int argCountC = Integer.reverse(-1073741824);
    private static int argIndexE = Integer.reverse(0);
    private static int argCountF = Integer.reverse(0);
    private static int statementSeedA = 16777216 >>> 24 | 16777216 << -24;
    private static int argCountH = 0 >>> 210 | 0 << -210;
    private static int statementSiteId = 1073741845 >>> 94 | 1073741845 << -94;
    private static long statementKey = Long.reverse(-4280691023277465176L);
    private static int blobIndex = Integer.reverse(1073741824);
    private static long failSeedB = Long.reverse(-4280691023277465176L);
    private static int blobColumn = 1024 >>> 74 | 1024 << -74;
    private static int emptyBlobId = Integer.reverse(-369098752);
    private static long emptySeed = Long.reverse(-4280691023277465176L);
    private static int failSiteId = 2816 >>> 229 | 2816 << -229;
    private static long failSeed = Long.reverse(-4280691023277465176L);
    private static long stateL = Long.reverse(-4280691023277465176L);
    private static int levelL = 1744830465 >>> 58 | 1744830465 << ~58 + 1;
    private static long stateM = Long.reverse(-4280691023277465176L);
    private static int levelM = 190840832 >>> 181 | 190840832 << -181;
    private static long nonceP = Long.reverse(-389580945229356632L);
    private static int levelN = 376832 >>> 12 | 376832 << -12;
    private static long nonceQ = Long.reverse(-389580945229356632L);
    private static long stateN = Long.reverse(-4280691023277465176L);
    private static int levelP = Integer.reverse(2046820352);
    private static long nonceR = Long.reverse(-389580945229356632L);
    private static long nonceS = Long.reverse(-389580945229356632L);
    private static long padT = Long.reverse(4467570830351532032L);
    private static long padU = Long.reverse(4467570830351532032L);
    private static int levelS = 268435462 >>> 60 | 268435462 << -60;
    private static long nonceU = Long.reverse(-389580945229356632L);
    private static long padV = Long.reverse(4467570830351532032L);
    private static long stateO = Long.reverse(-4280691023277465176L);
    private static long stateP = Long.reverse(-4280691023277465176L);
    private static long stateQ = Long.reverse(-4280691023277465176L);
    private static int levelY = 1654784 >>> 110 | 1654784 << ~110 + 1;
    private static long nonceV = Long.reverse(-389580945229356632L);
    private static long padW = Long.reverse(4467570830351532032L);
    private static int levelZ = Integer.reverse(1711276032);
    private static long stateR = Long.reverse(-4280691023277465176L);
    private static long stateS = Long.reverse(-4280691023277465176L);
    private static int limitB = Integer.reverse(369098752);
    private static long nonceW = Long.reverse(-389580945229356632L);
    private static int limitC = 20971520 >>> 85 | 20971520 << ~85 + 1;
    private static long nonceX = Long.reverse(-389580945229356632L);
    private static long padY = Long.reverse(4467570830351532032L);
    private static int limitE = Integer.reverse(1342177280);
    /**
     * The literal is 0x7800000000000000, with bits 59 to 62 set, and reversing moves them to 1
     * through 4, giving 2 + 4 + 8 + 16 = 30.
     */
    private static long mixA = Long.reverse(8646911284551352320L);
    private static int limitG = Integer.reverse(-704643072);
    /**
     * These fields have no initializer, so they hold 0 or 0L until the static block assigns them.
     * Java runs the block after every declaration initializer above it, in textual order.
     */
    private static int slotH, slotK, slotN, slotQ, argIndexJ, argIndexH, saltColumn, slotU, slotV, slotZ;
    private static int markB, markC, markD, markE, markF, markI, markJ, markP, markY;
    private static int stepC, stepE, stepJ, stepO, stepS, stepT, stepU, stepV, stepW, stepZ;
    private static int tagA, tagD, tagE, tagG, tagH, tagJ, tagP, tagU, tagW, tagY, tagZ;
    private static int codeE, codeH, codeJ, codeK, codeL, codeU, codeY, codeZ;
    private static int levelB, levelD, levelG, levelI, levelJ, levelK, levelO, levelQ, levelR;
    private static int levelT, levelU, levelV, levelW, levelX, limitA, limitD, limitF, limitH;
    private static int argIndexI, argCountJ, paramSiteD, argCountK, argIndexG, statementIndex, maskD, maskC;
    private static long tokenB, hashC, wordC, seedH, hashD, wordD, hashG, hashH, wordI, wordJ, hashL;
    private static long wordM, tokenN, hashN, wordO, tokenP, wordP, hashQ, wordQ, tokenR, tokenS;
    private static long wordT, hashV, tokenV, tokenW, wordY, wordZ, stateA, padB, padG, nonceH, padH;
    private static long stateE, nonceI, nonceM, stateK, padO, seedF, padP, seedG, padQ, padR, padS;
    private static long nonceT, padX, stateT, stateU, mixB;
    /**
     * This stays 0 until the static block computes it, and it must be set before the
     * primaryStrings allocation uses it.
     */
    private static int primaryStringCount;
    /**
     * This stays 0 until the static block sets it, and it is copied into EXPORTED_VALUE only at
     * the end of that block.
     */
    private static int exportedValueSource;
    /**
     * 79 & 31 = 15, and 3538944 is 0x360000. The >>> 15 part gives 108, while << 17 moves every
     * set bit past position 31, so the value is 108. Because this is set at declaration, it is
     * ready before the static block allocates secondaryStrings.
     */
    private static int secondaryStringCount = 3538944 >>> 79 | 3538944 << ~79 + 1;

    // Sets the remaining shared fields of this class, then allocates and fills the string tables.
    static {
        // Each assignment here uses only literals, so their order among themselves does not change
        // any result. What matters is only that they finish before the array allocations and the
        // initStrings() call that follow.
        slotH = Integer.reverse(-1);
        tokenB = Long.reverse(-4280691023277465176L);
        slotK = 786432 >>> 49 | 786432 << ~49 + 1;
        slotN = 67108864 >>> 55 | 67108864 << -55;
        hashC = Long.reverse(-389580945229356632L);
        wordC = Long.reverse(4467570830351532032L);
        slotQ = 288 >>> 5 | 288 << ~5 + 1;
        argIndexJ = 0 >>> 123 | 0 << ~123 + 1;
        argIndexH = Integer.reverse(1073741824);
        seedH = Long.reverse(4467570830351532032L);
        saltColumn = 2048 >>> 171 | 2048 << ~171 + 1;
        slotU = 1536 >>> 201 | 1536 << ~201 + 1;
        slotV = 0 >>> 247 | 0 << -247;
        slotZ = 67108864 >>> 25 | 67108864 << -25;
        markB = Integer.reverse(0);
        markC = 131072 >>> 49 | 131072 << ~49 + 1;
        markD = Integer.reverse(-1342177280);
        markE = 134217728 >>> 186 | 134217728 << -186;
        markF = Integer.reverse(1879048192);
        hashD = Long.reverse(-389580945229356632L);
        wordD = Long.reverse(4467570830351532032L);
        markI = Integer.reverse(0);
        markJ = Integer.reverse(-2147483648);
        markP = Integer.reverse(1073741824);
        hashG = Long.reverse(-389580945229356632L);
        markY = 805306369 >>> 220 | 805306369 << -220;
        stepC = Integer.reverse(1744830464);
        stepE = 376832 >>> 46 | 376832 << -46;
        hashH = Long.reverse(-389580945229356632L);
        wordI = Long.reverse(4467570830351532032L);
        wordJ = Long.reverse(4467570830351532032L);
        hashL = Long.reverse(-389580945229356632L);
        stepJ = Integer.reverse(939524096);
        wordM = Long.reverse(4467570830351532032L);
        tokenN = Long.reverse(-4280691023277465176L);
        hashN = Long.reverse(-389580945229356632L);
        wordO = Long.reverse(4467570830351532032L);
        stepO = Integer.reverse(-1);
        tokenP = Long.reverse(-4280691023277465176L);
        wordP = Long.reverse(4467570830351532032L);
        stepS = Integer.reverse(-1006632960);
        hashQ = Long.reverse(-389580945229356632L);
        wordQ = Long.reverse(4467570830351532032L);
        stepT = Integer.reverse(0);
        stepU = Integer.reverse(603979776);
        stepV = -1811939328 >>> 58 | -1811939328 << -58;
        tokenR = Long.reverse(-4280691023277465176L);
        stepW = 1216 >>> 165 | 1216 << ~165 + 1;
        tokenS = Long.reverse(-4280691023277465176L);
        stepZ = Integer.reverse(335544320);
        tagA = Integer.reverse(-1811939328);
        wordT = Long.reverse(4467570830351532032L);
        tagD = 0 >>> 187 | 0 << -187;
        tagE = 2752 >>> 166 | 2752 << ~166 + 1;
        tagG = 360448 >>> 77 | 360448 << ~77 + 1;
        hashV = Long.reverse(-389580945229356632L);
        tagH = 0 >>> 40 | 0 << -40;
        tagJ = Integer.reverse(-1);
        tokenV = Long.reverse(-4280691023277465176L);
        tokenW = Long.reverse(-4280691023277465176L);
        tagP = Integer.reverse(-2147483648);
        tagU = 52224 >>> 234 | 52224 << ~234 + 1;
        wordY = Long.reverse(4467570830351532032L);
        tagW = Integer.reverse(-1409286144);
        wordZ = Long.reverse(4467570830351532032L);
        tagY = Integer.reverse(-335544320);
        tagZ = Integer.reverse(469762048);
        stateA = Long.reverse(-4280691023277465176L);
        padB = Long.reverse(4467570830351532032L);
        codeE = -268435456 >>> 122 | -268435456 << ~122 + 1;
        codeH = Integer.reverse(2080374784);
        codeJ = 262144 >>> 76 | 262144 << ~76 + 1;
        codeK = 34078720 >>> 179 | 34078720 << ~179 + 1;
        padG = Long.reverse(4467570830351532032L);
        codeL = Integer.reverse(1107296256);
        nonceH = Long.reverse(-389580945229356632L);
        padH = Long.reverse(4467570830351532032L);
        stateE = Long.reverse(-4280691023277465176L);
        nonceI = Long.reverse(-389580945229356632L);
        nonceM = Long.reverse(-389580945229356632L);
        codeU = Integer.reverse(-1845493760);
        codeY = -1 >>> 180 | -1 << ~180 + 1;
        codeZ = Integer.reverse(-771751936);
        levelB = 9961472 >>> 81 | 9961472 << -81;
        levelD = Integer.reverse(-1308622848);
        levelG = -1073741815 >>> 221 | -1073741815 << -221;
        levelI = -1 >>> 11 | -1 << -11;
        stateK = Long.reverse(-4280691023277465176L);
        levelJ = 20 >>> 222 | 20 << ~222 + 1;
        padO = Long.reverse(4467570830351532032L);
        seedF = Long.reverse(4467570830351532032L);
        padP = Long.reverse(4467570830351532032L);
        // 246 & 31 = 22, and 4194304 is 2^22, so >>> 22 gives 1 and << 10 overflows to 0, giving
        // 1. exportedValueSource uses the same expression written with ~246 + 1.
        argIndexI = 4194304 >>> 246 | 4194304 << -246;
        argCountJ = Integer.reverse(0);
        paramSiteD = Integer.reverse(-905969664);
        seedG = Long.reverse(-389580945229356632L);
        argCountK = 0 >>> 255 | 0 << -255;
        argIndexG = 262144 >>> 49 | 262144 << -49;
        statementIndex = Integer.reverse(-2147483648);
        maskD = 688 >>> 163 | 688 << ~163 + 1;
        maskC = -1 >>> 239 | -1 << -239;
        levelK = Integer.reverse(-1711276032);
        padQ = Long.reverse(4467570830351532032L);
        padR = Long.reverse(4467570830351532032L);
        levelO = Integer.reverse(-1174405120);
        padS = Long.reverse(4467570830351532032L);
        levelQ = Integer.reverse(-100663296);
        levelR = Integer.reverse(100663296);
        nonceT = Long.reverse(-389580945229356632L);
        levelT = 1568 >>> 68 | 1568 << ~68 + 1;
        levelU = Integer.reverse(-973078528);
        levelV = -1 >>> 207 | -1 << ~207 + 1;
        levelW = Integer.reverse(637534208);
        levelX = Integer.reverse(-2147483648);
        limitA = Integer.reverse(-436207616);
        padX = Long.reverse(4467570830351532032L);
        limitD = -1879048186 >>> 188 | -1879048186 << -188;
        limitF = 1696 >>> 36 | 1696 << ~36 + 1;
        stateT = Long.reverse(-4280691023277465176L);
        limitH = -1 >>> 209 | -1 << -209;
        stateU = Long.reverse(-4280691023277465176L);
        // The literal is 0xA000000000000000, with bits 63 and 61 set, and reversing moves them to
        // 0 and 2, giving 5.
        mixB = Long.reverse(-6917529027641081856L);
        // 168 & 31 = 8, and 27648 is 0x6C00, so >>> 8 gives 108 and << 24 pushes every set bit
        // out. Both string tables therefore get 108 slots.
        primaryStringCount = 27648 >>> 168 | 27648 << ~168 + 1;
        // This evaluates to 1, the value EXPORTED_VALUE receives at the end of the block.
        exportedValueSource = 4194304 >>> 246 | 4194304 << ~246 + 1;
        // This must come after primaryStringCount is set. Left at its default 0, the array would
        // be empty, and a negative count would make new String[] throw NegativeArraySizeException.
        primaryStrings = new String[primaryStringCount];
        secondaryStrings = new String[secondaryStringCount];
        // Both arrays exist when this call runs, each with 108 null entries. Any exception that
        // escapes here aborts class initialization: the triggering access gets
        // ExceptionInInitializerError, and later uses of the class get NoClassDefFoundError.
        initStrings();
        // This assignment comes last, so any read of EXPORTED_VALUE made while initStrings() runs
        // sees the default 0 rather than 1.
        EXPORTED_VALUE = exportedValueSource;
    }
}
