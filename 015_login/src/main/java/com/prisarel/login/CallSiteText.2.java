package com.prisarel.login;
import java.lang.reflect.Method;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Holds constants rebuilt once at class load from intPool and long literals, plus two Method
 * handles found by reflection on Player. Everything is set in the static initializer, so any
 * exception there fails class initialization.
 */
public class CallSiteText {
    static long xorKeyA26;
    static String[] secondStringTable;
    static int decodedInt101;
    static long xorKeyA12;
    static int decodedInt4;
    static int decodedInt13;
    static int decodedInt100;
    static int decodedInt87;
    static long xorKeyA37;
    static long seed3;
    static int decodedInt74;
    static int decodedInt66;
    static long seed12;
    static long seed16;
    static long xorKeyA5;
    static int decodedInt86;
    static double decodedDouble2;
    static long xorKeyB17;
    static int decodedInt80;
    static int decodedInt34;
    static long seed25;
    static long xorKeyB25;
    static long firstNameKeyA;
    static long xorKeyA24;
    static long xorKeyA16;
    static long seed8;
    static long seed20;
    static long xorKeyB12;
    static int decodedInt71;
    static long seed1;
    static long secondNameKeyA;
    static int stringTableSize;
    static long xorKeyB20;
    static int decodedInt12;
    static int decodedInt88;
    static int decodedInt11;
    static long xorKeyB7;
    static int decodedInt84;
    static int decodedInt30;
    static int decodedInt47;
    static long seed11;
    static long xorKeyB37;
    static int decodedInt56;
    static int decodedInt73;
    static int decodedInt14;
    static long xorKeyA32;
    static int secondPlayerSlot;
    double value;
    static int decodedInt54;
    static int decodedInt90;
    static int decodedInt21;
    static int decodedInt48;
    static int decodedInt83;
    static long xorKeyB33;
    static long xorKeyA36;
    static int decodedInt79;
    static int decodedInt10;
    static long seed17;
    static int decodedInt95;
    static int firstNameIndex;
    static long seed24;
    static int decodedInt76;
    static int decodedInt23;
    static float decodedFloat3;
    static int decodedInt67;
    static int decodedInt61;
    static int decodedInt15;
    static int secondParamCount;
    static int decodedInt42;
    static int decodedInt26;
    static long seed9;
    static long xorKeyB30;
    static int firstPluginSlot;
    static long xorKeyB32;
    static long seed15;
    static int decodedInt3;
    static int decodedInt43;
    static int decodedInt65;
    static int secondStringTableSize;
    static long xorKeyA35;
    static int decodedInt99;
    static long seed10;
    static int secondPluginSlot;
    static final String decodedText;
    static int decodedInt37;
    static int decodedInt51;
    static long xorKeyA11;
    static double decodedDouble1;
    static final Method secondPlayerMethod;
    static long seed29;
    static int decodedInt49;
    static long seed28;
    static int decodedInt29;
    static long xorKeyA23;
    static long xorKeyB2;
    static long xorKeyA4;
    static float decodedFloat1;
    static int decodedInt9;
    static int decodedInt69;
    static long xorKeyB21;
    static long xorKeyA8;
    static long seed5;
    static long xorKeyB6;
    static int firstParamCount;
    static int decodedInt78;
    static int[] intPool;
    static long xorKeyA9;
    static float decodedFloat2;
    static int decodedInt93;
    static long xorKeyB11;
    static int decodedInt1;
    static int decodedInt27;
    static int secondNameIndex;
    static long xorKeyA14;
    static long xorKeyA7;
    static long xorKeyB14;
    static long seed27;
    static long xorKeyA31;
    static int decodedInt36;
    static int decodedInt18;
    static long seed23;
    static long xorKeyA33;
    static long seed19;
    static long xorKeyA27;
    static String[] stringTable;
    static int decodedInt94;
    static int decodedInt68;
    static int decodedInt40;
    static long xorKeyB29;
    static long seed7;
    static long xorKeyA1;
    static long xorKeyA34;
    static int decodedInt59;
    static long xorKeyB19;
    static long xorKeyA19;
    static int decodedInt20;
    static int decodedInt39;
    static int decodedInt24;
    static long xorKeyB4;
    static int decodedInt45;
    static int decodedInt96;
    static long xorKeyA15;
    static long xorKeyB36;
    static long seed13;
    static long xorKeyA6;
    static int decodedInt28;
    static long seed26;
    static long xorKeyA28;
    static long xorKeyB9;
    static long xorKeyB26;
    static long seed18;
    static int decodedInt63;
    static int decodedInt32;
    static long xorKeyA18;
    static long xorKeyB35;
    static long xorKeyA22;
    static long xorKeyA3;
    static int decodedInt97;
    static long xorKeyA29;
    static long xorKeyB5;
    static long xorKeyA10;
    static int decodedInt33;
    static int decodedInt17;
    static final Method firstPlayerMethod;
    static long firstNameKeyB;
    static long xorKeyA21;
    static int decodedInt81;
    static long xorKeyB23;
    static long xorKeyB15;
    static int decodedInt41;
    static long xorKeyA38;
    static int decodedInt7;
    static long secondNameKeyB;
    static long seed30;
    static int decodedInt2;
    static int decodedInt77;
    static int decodedInt44;
    static long seed21;
    static int decodedInt85;
    static int decodedInt98;
    static int decodedInt58;
    static int decodedInt35;
    static long seed4;
    static long xorKeyB28;
    static int decodedInt8;
    static long xorKeyB3;
    static int decodedInt89;
    static long xorKeyB18;
    static int decodedInt31;
    static int decodedInt57;
    static int decodedInt92;
    static long xorKeyA25;
    static long xorKeyA13;
    static long xorKeyB13;
    static int decodedInt91;
    static int decodedInt5;
    static long xorKeyA2;
    static int decodedInt55;
    static int decodedInt72;
    static long seed6;
    static int decodedInt53;
    static long xorKeyA20;
    static long xorKeyB16;
    static int firstPlayerSlot;
    static int decodedInt46;
    static long xorKeyB38;
    static int decodedInt50;
    static long xorKeyB34;
    static long xorKeyB1;

    static {
        // This must run first. intPool starts as null, so any read of it before this call would
        // throw NullPointerException.
        loadIntPool();
        // As a static final field, decodedText can be assigned only here, once per class load.
        decodedText = StringCipher.decode("\u0504\u04fe\u0502", (byte) 73, 67);
        // Constants are rebuilt from the int pool by bit rotations and reversals
        decodedInt1 = intPool[0] >>> intPool[1]
                | intPool[0] << (intPool[1] ^ intPool[2]) + intPool[3];
        // Every seedN is the reversal of this same literal, so all of them hold one identical
        // value. Changing the literal in one place only would make them differ.
        seed1 = Long.reverse(-3693373293899272711L);
        // Integer.MIN_VALUE is 0x80000000, and bit-reversing it gives 0x00000001, so this is 1.
        // decodedInt13 and decodedInt73 repeat the same expression.
        decodedInt2 = Integer.reverse(Integer.MIN_VALUE);
        // Every xorKeyAn reverses the same literal, and every xorKeyBn reverses its own shared
        // literal. So xorKeyAn ^ xorKeyBn gives the same result for every n.
        xorKeyA1 = Long.reverse(-4413949234278552071L);
        xorKeyB1 = Long.reverse(1008806316530991104L);
        // x >>> n | x << -n is a right rotation of x by n bits, because Java uses only the low
        // five bits of an int shift count and -n matches 32 - n. The & intPool[2] mask is applied
        // after the rotation.
        decodedInt3 = (intPool[4] >>> intPool[5] | intPool[4] << -intPool[5]) & intPool[2];
        xorKeyA2 = Long.reverse(-4413949234278552071L);
        xorKeyB2 = Long.reverse(1008806316530991104L);
        // This is a right rotation only when ((n ^ intPool[2]) + intPool[3]) & 31 equals (32 - n)
        // & 31. For other values the two shifted halves overlap or leave gaps instead of wrapping
        // cleanly.
        decodedInt4 = intPool[6] >>> intPool[7]
                | intPool[6] << (intPool[7] ^ intPool[2]) + intPool[3];
        xorKeyA3 = Long.reverse(-4413949234278552071L);
        xorKeyB3 = Long.reverse(1008806316530991104L);
        decodedInt5 = Integer.reverse(intPool[8]);
        xorKeyA4 = Long.reverse(-4413949234278552071L);
        xorKeyB4 = Long.reverse(1008806316530991104L);
        decodedInt6 = (intPool[9] >>> intPool[10] | intPool[9] << -intPool[10]) & intPool[2];
        xorKeyA5 = Long.reverse(-4413949234278552071L);
        xorKeyB5 = Long.reverse(1008806316530991104L);
        // Plain rotation with no mask. For example, with x = 1 and n = 1, 1 >>> 1 is 0 and 1 << -1
        // is 1 << 31, so the result is 0x80000000.
        decodedInt7 = intPool[11] >>> intPool[12] | intPool[11] << -intPool[12];
        decodedInt8 = intPool[0] >>> intPool[13] | intPool[0] << -intPool[13];
        decodedInt9 = intPool[14] >>> intPool[15] | intPool[14] << -intPool[15];
        xorKeyA6 = Long.reverse(-4413949234278552071L);
        xorKeyB6 = Long.reverse(1008806316530991104L);
        decodedInt10 = Integer.reverse(intPool[16]);
        seed2 = Long.reverse(-3693373293899272711L);
        decodedInt11 = (intPool[3] >>> intPool[17] | intPool[3] << -intPool[17]) & intPool[2];
        xorKeyA7 = Long.reverse(-4413949234278552071L);
        xorKeyB7 = Long.reverse(1008806316530991104L);
        decodedInt12 = Integer.reverse(intPool[18]);
        xorKeyA8 = Long.reverse(-4413949234278552071L);
        xorKeyB8 = Long.reverse(1008806316530991104L);
        decodedInt13 = Integer.reverse(Integer.MIN_VALUE);
        // Each Integer.reverse(intPool[0]) yields the same value. decodedInt36, 38, 40, 60, 61,
        // 78, 101 and secondPluginSlot all match this one.
        decodedInt14 = Integer.reverse(intPool[0]);
        decodedInt15 = Integer.reverse(intPool[19]);
        xorKeyA9 = Long.reverse(-4413949234278552071L);
        xorKeyB9 = Long.reverse(1008806316530991104L);
        decodedInt16 = Integer.reverse(intPool[20]);
        xorKeyA10 = Long.reverse(-4413949234278552071L);
        xorKeyB10 = Long.reverse(1008806316530991104L);
        decodedInt17 = Integer.reverse(intPool[14]);
        seed3 = Long.reverse(-3693373293899272711L);
        decodedInt18 = Integer.reverse(intPool[21]);
        xorKeyA11 = Long.reverse(-4413949234278552071L);
        xorKeyB11 = Long.reverse(1008806316530991104L);
        decodedInt19 = Integer.reverse(intPool[22]);
        decodedInt20 = (intPool[2] >>> intPool[23]
                | intPool[2] << (intPool[23] ^ intPool[2]) + intPool[3])
                & intPool[2];
        seed4 = Long.reverse(-3693373293899272711L);
        decodedInt21 = (intPool[24] >>> intPool[25]
                | intPool[24] << (intPool[25] ^ intPool[2]) + intPool[3])
                & intPool[2];
        xorKeyA12 = Long.reverse(-4413949234278552071L);
        xorKeyB12 = Long.reverse(1008806316530991104L);
        decodedInt22 = Integer.reverse(intPool[26]);
        xorKeyA13 = Long.reverse(-4413949234278552071L);
        xorKeyB13 = Long.reverse(1008806316530991104L);
        decodedInt23 = Integer.reverse(intPool[27]);
        // Likewise, every Integer.reverse(intPool[2]) here yields one shared value.
        decodedInt24 = Integer.reverse(intPool[2]);
        seed5 = Long.reverse(-3693373293899272711L);
        decodedInt25 = Integer.reverse(intPool[28]);
        decodedInt26 = Integer.reverse(intPool[2]);
        seed6 = Long.reverse(-3693373293899272711L);
        decodedInt27 = Integer.reverse(intPool[29]);
        decodedInt28 = Integer.reverse(intPool[2]);
        seed7 = Long.reverse(-3693373293899272711L);
        decodedInt29 = Integer.reverse(intPool[30]);
        xorKeyA14 = Long.reverse(-4413949234278552071L);
        xorKeyB14 = Long.reverse(1008806316530991104L);
        decodedInt30 = (intPool[31] >>> intPool[32]
                | intPool[31] << (intPool[32] ^ intPool[2]) + intPool[3])
                & intPool[2];
        decodedInt31 = Integer.reverse(intPool[2]);
        seed8 = Long.reverse(-3693373293899272711L);
        decodedInt32 = Integer.reverse(intPool[33]);
        decodedInt33 = Integer.reverse(intPool[2]);
        seed9 = Long.reverse(-3693373293899272711L);
        decodedInt34 = (intPool[34] >>> intPool[35] | intPool[34] << -intPool[35]) & intPool[2];
        decodedInt35 = Integer.reverse(intPool[2]);
        seed10 = Long.reverse(-3693373293899272711L);
        decodedInt36 = Integer.reverse(intPool[0]);
        decodedInt37 = Integer.reverse(intPool[36]);
        xorKeyA15 = Long.reverse(-4413949234278552071L);
        xorKeyB15 = Long.reverse(1008806316530991104L);
        decodedInt38 = Integer.reverse(intPool[0]);
        decodedInt39 = Integer.reverse(intPool[37]);
        seed11 = Long.reverse(-3693373293899272711L);
        decodedInt40 = Integer.reverse(intPool[0]);
        decodedInt41 = Integer.reverse(intPool[38]);
        seed12 = Long.reverse(-3693373293899272711L);
        decodedInt42 = intPool[0] >>> intPool[15]
                | intPool[0] << (intPool[15] ^ intPool[2]) + intPool[3];
        decodedInt43 = (intPool[39] >>> intPool[40]
                | intPool[39] << (intPool[40] ^ intPool[2]) + intPool[3])
                & intPool[2];
        xorKeyA16 = Long.reverse(-4413949234278552071L);
        xorKeyB16 = Long.reverse(1008806316530991104L);
        decodedInt44 = intPool[41] >>> intPool[42]
                | intPool[41] << (intPool[42] ^ intPool[2]) + intPool[3];
        decodedInt45 = (intPool[2] >>> intPool[43]
                | intPool[2] << (intPool[43] ^ intPool[2]) + intPool[3])
                & intPool[2];
        seed13 = Long.reverse(-3693373293899272711L);
        decodedInt46 = Integer.reverse(intPool[44]);
        xorKeyA17 = Long.reverse(-4413949234278552071L);
        xorKeyB17 = Long.reverse(1008806316530991104L);
        decodedInt47 = intPool[45] >>> intPool[46]
                | intPool[45] << (intPool[46] ^ intPool[2]) + intPool[3];
        xorKeyA18 = Long.reverse(-4413949234278552071L);
        xorKeyB18 = Long.reverse(1008806316530991104L);
        decodedInt48 = (intPool[47] >>> intPool[48]
                | intPool[47] << (intPool[48] ^ intPool[2]) + intPool[3])
                & intPool[2];
        decodedInt49 = Integer.reverse(intPool[2]);
        seed14 = Long.reverse(-3693373293899272711L);
        decodedInt50 = (intPool[49] >>> intPool[50] | intPool[49] << -intPool[50]) & intPool[2];
        seed15 = Long.reverse(-3693373293899272711L);
        decodedInt51 = intPool[51] >>> intPool[52] | intPool[51] << -intPool[52];
        seed16 = Long.reverse(-3693373293899272711L);
        // The long is bit-reversed and then read as IEEE 754 double bits, so the literal has no
        // direct meaning as a number.
        decodedDouble1 = Double.longBitsToDouble(Long.reverse(11266L));
        decodedInt52 = intPool[53] >>> intPool[54]
                | intPool[53] << (intPool[54] ^ intPool[2]) + intPool[3];
        seed17 = Long.reverse(-3693373293899272711L);
        decodedInt53 = (intPool[55] >>> intPool[56]
                | intPool[55] << (intPool[56] ^ intPool[2]) + intPool[3])
                & intPool[2];
        seed18 = Long.reverse(-3693373293899272711L);
        decodedInt54 = (intPool[57] >>> intPool[58] | intPool[57] << -intPool[58]) & intPool[2];
        xorKeyA19 = Long.reverse(-4413949234278552071L);
        xorKeyB19 = Long.reverse(1008806316530991104L);
        decodedInt55 = Integer.reverse(intPool[59]);
        xorKeyA20 = Long.reverse(-4413949234278552071L);
        xorKeyB20 = Long.reverse(1008806316530991104L);
        decodedInt56 = (intPool[60] >>> intPool[61] | intPool[60] << -intPool[61]) & intPool[2];
        decodedInt57 = (intPool[2] >>> intPool[62] | intPool[2] << -intPool[62]) & intPool[2];
        seed19 = Long.reverse(-3693373293899272711L);
        decodedInt58 = intPool[63] >>> intPool[64] | intPool[63] << -intPool[64];
        xorKeyA21 = Long.reverse(-4413949234278552071L);
        xorKeyB21 = Long.reverse(1008806316530991104L);
        decodedInt59 = Integer.reverse(intPool[65]);
        xorKeyA22 = Long.reverse(-4413949234278552071L);
        xorKeyB22 = Long.reverse(1008806316530991104L);
        decodedInt60 = Integer.reverse(intPool[0]);
        decodedInt61 = Integer.reverse(intPool[0]);
        // The int is transformed first and its bits are then read as an IEEE 754 float. Any change
        // to the transform changes the float bit for bit.
        decodedFloat1 = Float.intBitsToFloat(Integer.reverse(intPool[66]));
        decodedFloat2 = Float.intBitsToFloat(intPool[67] >>> intPool[68]
                | intPool[67] << -intPool[68]);
        // decodedDouble3 is built from the same literal, so the two doubles are equal.
        decodedDouble2 = Double.longBitsToDouble(Long.reverse(6456360425798344188L));
        decodedFloat3 = Float.intBitsToFloat((intPool[69] >>> intPool[70]
                | intPool[69] << (intPool[70] ^ intPool[2]) + intPool[3]) & intPool[2]);
        decodedDouble3 = Double.longBitsToDouble(Long.reverse(6456360425798344188L));
        decodedFloat4 = Float.intBitsToFloat((intPool[71] >>> intPool[72]
                | intPool[71] << (intPool[72] ^ intPool[2]) + intPool[3]) & intPool[2]);
        decodedInt62 = (intPool[73] >>> intPool[74] | intPool[73] << -intPool[74]) & intPool[2];
        xorKeyA23 = Long.reverse(-4413949234278552071L);
        xorKeyB23 = Long.reverse(1008806316530991104L);
        decodedInt63 = Integer.reverse(intPool[75]);
        xorKeyA24 = Long.reverse(-4413949234278552071L);
        xorKeyB24 = Long.reverse(1008806316530991104L);
        decodedInt64 = Integer.reverse(intPool[76]);
        xorKeyA25 = Long.reverse(-4413949234278552071L);
        xorKeyB25 = Long.reverse(1008806316530991104L);
        decodedInt65 = (intPool[77] >>> intPool[78]
                | intPool[77] << (intPool[78] ^ intPool[2]) + intPool[3])
                & intPool[2];
        decodedInt66 = Integer.reverse(intPool[2]);
        seed20 = Long.reverse(-3693373293899272711L);
        decodedInt67 = Integer.reverse(intPool[79]);
        seed21 = Long.reverse(-3693373293899272711L);
        decodedInt68 = Integer.reverse(intPool[80]);
        xorKeyA26 = Long.reverse(-4413949234278552071L);
        xorKeyB26 = Long.reverse(1008806316530991104L);
        decodedInt69 = Integer.reverse(intPool[81]);
        xorKeyA27 = Long.reverse(-4413949234278552071L);
        xorKeyB27 = Long.reverse(1008806316530991104L);
        decodedInt70 = Integer.reverse(intPool[82]);
        seed22 = Long.reverse(-3693373293899272711L);
        decodedInt71 = Integer.reverse(intPool[83]);
        decodedInt72 = intPool[0] >>> intPool[42] | intPool[0] << -intPool[42];
        decodedInt73 = Integer.reverse(Integer.MIN_VALUE);
        decodedInt74 = intPool[84] >>> intPool[85] | intPool[84] << -intPool[85];
        seed23 = Long.reverse(-3693373293899272711L);
        decodedInt75 = (intPool[86] >>> intPool[87] | intPool[86] << -intPool[87]) & intPool[2];
        decodedInt76 = intPool[2] >>> intPool[23]
                | intPool[2] << (intPool[23] ^ intPool[2]) + intPool[3];
        seed24 = Long.reverse(-3693373293899272711L);
        decodedInt77 = Integer.reverse(intPool[83]);
        decodedInt78 = Integer.reverse(intPool[0]);
        decodedInt79 = intPool[88] >>> intPool[89] | intPool[88] << -intPool[89];
        decodedInt80 = intPool[90] >>> intPool[42] | intPool[90] << -intPool[42];
        seed25 = Long.reverse(-3693373293899272711L);
        decodedInt81 = intPool[91] >>> intPool[92]
                | intPool[91] << (intPool[92] ^ intPool[2]) + intPool[3];
        xorKeyA28 = Long.reverse(-4413949234278552071L);
        xorKeyB28 = Long.reverse(1008806316530991104L);
        decodedInt82 = (intPool[93] >>> intPool[94] | intPool[93] << -intPool[94]) & intPool[2];
        xorKeyA29 = Long.reverse(-4413949234278552071L);
        xorKeyB29 = Long.reverse(1008806316530991104L);
        decodedInt83 = Integer.reverse(intPool[95]);
        decodedInt84 = intPool[2] >>> intPool[96]
                | intPool[2] << (intPool[96] ^ intPool[2]) + intPool[3];
        seed26 = Long.reverse(-3693373293899272711L);
        decodedInt85 = Integer.reverse(intPool[97]);
        xorKeyA30 = Long.reverse(-4413949234278552071L);
        xorKeyB30 = Long.reverse(1008806316530991104L);
        decodedInt86 = Integer.reverse(intPool[98]);
        xorKeyA31 = Long.reverse(-4413949234278552071L);
        xorKeyB31 = Long.reverse(1008806316530991104L);
        decodedInt87 = intPool[99] >>> intPool[100]
                | intPool[99] << (intPool[100] ^ intPool[2]) + intPool[3];
        xorKeyA32 = Long.reverse(-4413949234278552071L);
        xorKeyB32 = Long.reverse(1008806316530991104L);
        decodedInt88 = Integer.reverse(intPool[101]);
        xorKeyA33 = Long.reverse(-4413949234278552071L);
        xorKeyB33 = Long.reverse(1008806316530991104L);
        decodedInt89 = Integer.reverse(intPool[102]);
        xorKeyA34 = Long.reverse(-4413949234278552071L);
        xorKeyB34 = Long.reverse(1008806316530991104L);
        decodedInt90 = Integer.reverse(intPool[103]);
        seed27 = Long.reverse(-3693373293899272711L);
        decodedInt91 = Integer.reverse(intPool[104]);
        seed28 = Long.reverse(-3693373293899272711L);
        decodedInt92 = (intPool[105] >>> intPool[106]
                | intPool[105] << (intPool[106] ^ intPool[2]) + intPool[3])
                & intPool[2];
        xorKeyA35 = Long.reverse(-4413949234278552071L);
        xorKeyB35 = Long.reverse(1008806316530991104L);
        decodedInt93 = (intPool[107] >>> intPool[108] | intPool[107] << -intPool[108]) & intPool[2];
        xorKeyA36 = Long.reverse(-4413949234278552071L);
        xorKeyB36 = Long.reverse(1008806316530991104L);
        decodedInt94 = (intPool[4] >>> intPool[109]
                | intPool[4] << (intPool[109] ^ intPool[2]) + intPool[3])
                & intPool[2];
        decodedInt95 = (intPool[2] >>> intPool[110] | intPool[2] << -intPool[110]) & intPool[2];
        seed29 = Long.reverse(-3693373293899272711L);
        decodedInt96 = intPool[111] >>> intPool[112] | intPool[111] << -intPool[112];
        xorKeyA37 = Long.reverse(-4413949234278552071L);
        xorKeyB37 = Long.reverse(1008806316530991104L);
        decodedInt97 = Integer.reverse(intPool[113]);
        xorKeyA38 = Long.reverse(-4413949234278552071L);
        xorKeyB38 = Long.reverse(1008806316530991104L);
        decodedInt98 = (intPool[114] >>> intPool[23] | intPool[114] << -intPool[23]) & intPool[2];
        seed30 = Long.reverse(-3693373293899272711L);
        decodedInt99 = intPool[8] >>> intPool[115]
                | intPool[8] << (intPool[115] ^ intPool[2]) + intPool[3];
        decodedInt100 = (intPool[116] >>> intPool[117]
                | intPool[116] << (intPool[117] ^ intPool[2]) + intPool[3])
                & intPool[2];
        decodedInt101 = Integer.reverse(intPool[0]);
        // This sizes stringTable below. A negative result would throw NegativeArraySizeException
        // during class initialization.
        stringTableSize = Integer.reverse(intPool[84]);
        secondStringTableSize = intPool[118] >>> intPool[119]
                | intPool[118] << (intPool[119] ^ intPool[2]) + intPool[3];
        firstNameIndex = intPool[120] >>> intPool[121]
                | intPool[120] << (intPool[121] ^ intPool[2]) + intPool[3];
        // These are the same literals as the xorKey pairs, so the key passed to firstMethodName
        // equals xorKeyAn ^ xorKeyBn for any n. secondNameKeyA/B follow the same rule.
        firstNameKeyA = Long.reverse(-4413949234278552071L);
        firstNameKeyB = Long.reverse(1008806316530991104L);
        // This equals decodedInt77, which reverses the same pool entry.
        firstParamCount = Integer.reverse(intPool[83]);
        // The two slots must differ and lie in [0, firstParamCount). A slot past the end throws
        // ArrayIndexOutOfBoundsException. Equal slots would let Player overwrite Plugin. Any slot
        // not assigned below stays null in the parameter array.
        firstPluginSlot = intPool[0] >>> intPool[122] | intPool[0] << -intPool[122];
        firstPlayerSlot = intPool[49] >>> intPool[25] | intPool[49] << -intPool[25];
        secondNameIndex = intPool[123] >>> intPool[124]
                | intPool[123] << (intPool[124] ^ intPool[2]) + intPool[3];
        secondNameKeyA = Long.reverse(-4413949234278552071L);
        secondNameKeyB = Long.reverse(1008806316530991104L);
        secondParamCount = (intPool[125] >>> intPool[126]
                | intPool[125] << (intPool[126] ^ intPool[2]) + intPool[3])
                & intPool[2];
        // The same slot rules as the first pair apply to secondParamCount, secondPluginSlot and
        // secondPlayerSlot.
        secondPluginSlot = Integer.reverse(intPool[0]);
        secondPlayerSlot = (intPool[127] >>> intPool[128]
                | intPool[127] << (intPool[128] ^ intPool[2]) + intPool[3])
                & intPool[2];
        // Both arrays must be allocated before initStringTables() is called. Until this line the
        // fields are null.
        stringTable = new String[stringTableSize];
        secondStringTable = new String[secondStringTableSize];
        // Both method-name lookups below come after this call. Keep that order when moving code.
        initStringTables();
        // Resolves two Player methods that take a (Plugin, Player) pair
        Class firstOwner = Player.class;
        String firstName = firstMethodName(firstNameIndex, firstNameKeyA ^ firstNameKeyB);
        // The array length comes from a rebuilt constant, not from the two classes assigned next.
        // It can hold more than two entries.
        Class[] firstParams = new Class[firstParamCount];
        firstParams[firstPluginSlot] = Plugin.class;
        firstParams[firstPlayerSlot] = Player.class;
        // A failure here propagates out of the static initializer as ExceptionInInitializerError.
        // Later uses of the class then fail with NoClassDefFoundError.
        firstPlayerMethod = MethodResolver.resolve(firstOwner, firstName, firstParams);
        Class secondOwner = Player.class;
        String secondName = secondMethodName(secondNameIndex, secondNameKeyA ^ secondNameKeyB);
        Class[] secondParams = new Class[secondParamCount];
        secondParams[secondPluginSlot] = Plugin.class;
        secondParams[secondPlayerSlot] = Player.class;
        // secondPlayerMethod is static final and is set only here, after the first lookup. If the
        // first lookup throws, this line is never reached.
        secondPlayerMethod = MethodResolver.resolve(secondOwner, secondName, secondParams);
    }
}
