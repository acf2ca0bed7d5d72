/*
 * Checks a password a sender supplies, answers with messages and, for AuthPlayer senders, titles,
 * and writes accepted passwords to the plugin's cache. Every text it shows or uses as a cache key
 * comes from a resolveText method or from charKey. Class initialization runs first, in a fixed
 * order: it fills the constants table, derives the constantNNN fields from it, allocates
 * cachedStrings and cachedLabels, fills cachedLabels in initStrings and builds charKey. Each
 * resolveText method links one call site on first use through bootstrapHandle and CallSiteCell,
 * keeps the site or its linkage failure in a shared AtomicReferenceArray, and then calls the
 * site's target with an int and a long. decrypt turns the Base64 entry of cachedLabels at an index
 * into text under a key built from its long argument, and keeps the result in cachedStrings at the
 * same index.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Everything here is static and no instance state is declared. Within this class the tables below
 * are written only during class initialization. The exceptions are cachedStrings, which decrypt
 * fills on demand, and the CallSiteCell array, which the resolveText methods fill on first use.
 */
public class AuthMessenger {
    // The fields the static block assigns (the base file declared none: it named them on
    // StringTable), with the types of the values assigned to them.
    static int constant091;
    /**
     * Every long field the static block assigns is Long.reverse of one of three fixed literals, so
     * many of them share a value; constant100, constant168 and constant201, for example, all come
     * from the same literal. Long.reverse mirrors the 64 bits, so bit 0 of the literal becomes bit
     * 63 of the field.
     */
    static long constant100;
    static int constant055;
    static int constant061;
    static long constant168;
    static int constant200;
    static long constant201;
    static int constant135;
    static long constant136;
    static long constant051;
    static int constant013;
    static int constant109;
    static int constant148;
    static int constant076;
    static long constant006;
    static long constant208;
    static int constant028;
    static long constant048;
    static long constant185;
    static int constant035;
    static long constant121;
    static long constant212;
    static int constant080;
    static long constant053;
    static long constant084;
    static int constant205;
    static int constant082;
    static long constant182;
    static long constant142;
    static int constant020;
    static long constant049;
    static long constant157;
    static int constant071;
    static long constant130;
    static int constant050;
    static long constant181;
    static long constant052;
    static int constant054;
    static int constant004;
    static long constant094;
    static int constant059;
    static long constant111;
    static long constant183;
    static int constant079;
    static long constant164;
    static int constant060;
    static long constant149;
    static long constant166;
    static int constant031;
    static long constant095;
    static long constant063;
    static int constant114;
    static int constant129;
    static int constant015;
    static int constant134;
    static long constant139;
    static long constant140;
    static int constant064;
    static long constant147;
    static long constant180;
    static int constant189;
    static int constant032;
    static long constant024;
    static int constant088;
    static long constant041;
    static long constant113;
    static int constant225;
    static long constant021;
    static long constant070;
    static int constant125;
    static long constant047;
    static long constant008;
    static int constant025;
    static long constant087;
    static long constant198;
    static int constant199;
    static long constant220;
    static int constant127;
    static int constant197;
    static int constant210;
    static int constant146;
    static int constant160;
    static int constant039;
    static long constant104;
    static int constant017;
    static long constant194;
    static int constant175;
    static int constant193;
    static long constant066;
    static int constant003;
    static int constant122;
    static long constant152;
    static int constant224;
    static int constant103;
    static long constant093;
    static int constant169;
    static long constant019;
    static int constant215;
    static long constant137;
    static int constant144;
    static long constant089;
    static long constant158;
    static int constant034;
    static long constant170;
    static int constant073;
    static long constant173;
    static long constant190;
    static int constant044;
    static long constant171;
    static long constant099;
    static int constant116;
    static long constant124;
    static int constant216;
    static long constant075;
    static long constant072;
    static int constant195;
    static long constant128;
    static long constant174;
    static int constant078;
    static int constant018;
    static long constant001;
    static int constant074;
    static long constant159;
    static long constant102;
    static int constant043;
    static int constant154;
    static long constant163;
    static int constant196;
    static long constant097;
    static int constant155;
    static long constant176;
    static int constant033;
    static long constant012;
    static int constant040;
    static long constant192;
    static int constant191;
    static long constant165;
    static long constant030;
    static int constant112;
    static long constant105;
    static long constant062;
    static int constant014;
    static long constant042;
    static long constant022;
    static int constant145;
    static long constant037;
    static long constant046;
    static int constant065;
    static int constant141;
    static int constant010;
    static int constant143;
    static long constant219;
    static int constant213;
    static long constant188;
    static long constant133;
    static int constant172;
    static long constant161;
    static long constant045;
    static int constant207;
    static long constant090;
    static int constant098;
    static long constant117;
    static long constant162;
    static int constant081;
    static int constant151;
    static long constant007;
    static int constant123;
    static long constant138;
    static int constant186;
    static int constant101;
    static long constant202;
    static int constant058;
    static long constant203;
    static long constant096;
    static int constant118;
    static long constant131;
    static long constant077;
    static int constant002;
    static int constant108;
    static int constant110;
    static int constant005;
    static long constant056;
    static int constant217;
    static long constant023;
    static long constant218;
    static int constant150;
    static long constant038;
    static int constant177;
    static long constant009;
    static long constant115;
    static int constant221;
    static long constant016;
    static long constant187;
    static int constant120;
    static long constant092;
    static long constant223;
    static int constant132;
    static long constant222;
    static int constant027;
    static int constant178;
    static long constant069;
    static int constant206;
    static long constant204;
    static long constant119;
    static int constant211;
    static long constant068;
    static long constant086;
    static int constant036;
    static int constant067;
    static long constant153;
    static int constant126;
    static long constant179;
    static int constant083;
    static int constant214;
    static int constant085;
    /**
     * Becomes the length of cachedStrings. Any index decrypt receives must be below it, or the
     * null check there throws ArrayIndexOutOfBoundsException. Its value depends on constants[2]
     * and constants[3], which come from StringDecoder7 results.
     */
    static int constant156;
    /**
     * Becomes the length of cachedLabels: 72, as worked out where the static block assigns it.
     * decrypt reads cachedLabels at the same index it uses for cachedStrings, so a valid index
     * must be below both lengths.
     */
    static int constant026;
    /**
     * Length of the char array behind charKey. It must be larger than each of constant011,
     * constant106 and constant029, or class initialization fails on an array store.
     */
    static int constant107;
    /**
     * Works out to 0, because it shifts and masks constants[0], which is 0. It is the first
     * position written into charKey's array.
     */
    static int constant011;
    static int constant057;
    /**
     * Works out to 1, as traced at its assignment. It is the second position written into
     * charKey's array.
     */
    static int constant106;
    static int constant209;
    /**
     * Works out to 2 ANDed with constants[2]. It is the third position written into charKey's
     * array.
     */
    static int constant029;
    static int constant167;
    /**
     * Memo of decrypt results by index; a null entry means the text is not yet computed. Because
     * decrypt only uses its key on a miss, the key given on the first successful call for an index
     * decides that index's text for the rest of the run.
     */
    static String[] cachedStrings;
    /**
     * Filled by initStrings with StringDecoder7 results. decrypt Base64-decodes the entry at its
     * index, so an entry left null or holding text that is not Base64 makes decrypt throw for that
     * index.
     */
    static String[] cachedLabels;
    /**
     * Built from constant107 chars at the end of the static block. checkPassword places it between
     * two resolved texts in most messages and titles, and appends it to the cache key in the
     * matched-password write.
     */
    static String charKey;
    /**
     * 195 ints filled once by initConstants, before anything else in class initialization. The
     * static block reads indices 0 to 140, and initStrings and decrypt read indices up to 194.
     */
    static int[] constants;


    // Sets up the string table's decoding constants, caches and key.
    // The static fields the piece AuthMessenger.4.java reads (on StringTable) under names the static
    // block does not assign: no piece ties them to its assignments, so they are declared here,
    // unassigned (the hidden values are in no piece). Its SEPARATOR is charKey.
    static int REQUIRED_LENGTH;
    /**
     * checkPassword compares password.length() with this using !=. Only a password of exactly this
     * many chars reaches the cache lookup and the validator; any other length gets the
     * wrong-length reply.
     */
    static int STATUS_LIMIT;
    /**
     * Exclusive upper bound on the validator result codes that take the storing branch of
     * checkPassword. Codes 1 to STATUS_LIMIT - 1 go there, and every other code goes to the
     * switch.
     */
    static long TEXT0_KEY;
    static int TEXT0_SEED;
    /**
     * Fields ending _KEY_A and _KEY_B are XORed together to form the long argument of a
     * resolveText call, and _SEED_A and _SEED_B are ANDed to form its int argument. A lone _KEY or
     * _SEED is passed as is, so changing either half of a pair changes the combined value.
     */
    static long TEXT10_KEY_A;
    static long TEXT10_KEY_B;
    static int TEXT10_SEED;
    static long TEXT11_KEY;
    static int TEXT11_SEED;
    static long TEXT12_KEY;
    static int TEXT12_SEED_A;
    static int TEXT12_SEED_B;
    static long TEXT13_KEY;
    static int TEXT13_SEED;
    static long TEXT14_KEY_A;
    static long TEXT14_KEY_B;
    static int TEXT14_SEED;
    static long TEXT15_KEY_A;
    static long TEXT15_KEY_B;
    static int TEXT15_SEED;
    static long TEXT16_KEY_A;
    static long TEXT16_KEY_B;
    static int TEXT16_SEED;
    static long TEXT17_KEY_A;
    static long TEXT17_KEY_B;
    static int TEXT17_SEED;
    static long TEXT18_KEY_A;
    static long TEXT18_KEY_B;
    static int TEXT18_SEED;
    static long TEXT19_KEY;
    static int TEXT19_SEED_A;
    static int TEXT19_SEED_B;
    static long TEXT1_KEY;
    static int TEXT1_SEED_A;
    static int TEXT1_SEED_B;
    static long TEXT20_KEY_A;
    static long TEXT20_KEY_B;
    static int TEXT20_SEED;
    static long TEXT21_KEY_A;
    static long TEXT21_KEY_B;
    static int TEXT21_SEED;
    static long TEXT22_KEY_A;
    static long TEXT22_KEY_B;
    static int TEXT22_SEED;
    static long TEXT23_KEY_A;
    static long TEXT23_KEY_B;
    static int TEXT23_SEED;
    static long TEXT24_KEY;
    static int TEXT24_SEED;
    static long TEXT25_KEY_A;
    static long TEXT25_KEY_B;
    static int TEXT25_SEED;
    static long TEXT26_KEY;
    static int TEXT26_SEED;
    static long TEXT27_KEY_A;
    static long TEXT27_KEY_B;
    static int TEXT27_SEED;
    static long TEXT28_KEY_A;
    static long TEXT28_KEY_B;
    static int TEXT28_SEED;
    static long TEXT29_KEY;
    static int TEXT29_SEED;
    static long TEXT2_KEY_A;
    static long TEXT2_KEY_B;
    static int TEXT2_SEED;
    static long TEXT30_KEY;
    static int TEXT30_SEED_A;
    static int TEXT30_SEED_B;
    static long TEXT31_KEY;
    static int TEXT31_SEED;
    static long TEXT32_KEY;
    static int TEXT32_SEED_A;
    static int TEXT32_SEED_B;
    static long TEXT33_KEY_A;
    static long TEXT33_KEY_B;
    static int TEXT33_SEED;
    static long TEXT34_KEY_A;
    static long TEXT34_KEY_B;
    static int TEXT34_SEED;
    static long TEXT35_KEY_A;
    static long TEXT35_KEY_B;
    static int TEXT35_SEED;
    static long TEXT36_KEY;
    static int TEXT36_SEED;
    static long TEXT37_KEY_A;
    static long TEXT37_KEY_B;
    static int TEXT37_SEED;
    static long TEXT38_KEY_A;
    static long TEXT38_KEY_B;
    static int TEXT38_SEED;
    static long TEXT39_KEY;
    static int TEXT39_SEED;
    static long TEXT3_KEY;
    static int TEXT3_SEED;
    static long TEXT40_KEY_A;
    static long TEXT40_KEY_B;
    static int TEXT40_SEED;
    static long TEXT41_KEY;
    static int TEXT41_SEED;
    static long TEXT42_KEY;
    static int TEXT42_SEED_A;
    static int TEXT42_SEED_B;
    static long TEXT43_KEY_A;
    static long TEXT43_KEY_B;
    static int TEXT43_SEED;
    static long TEXT44_KEY_A;
    static long TEXT44_KEY_B;
    static int TEXT44_SEED;
    static long TEXT45_KEY;
    static int TEXT45_SEED_A;
    static int TEXT45_SEED_B;
    static long TEXT46_KEY;
    static int TEXT46_SEED;
    static long TEXT47_KEY;
    static int TEXT47_SEED;
    static long TEXT48_KEY;
    static int TEXT48_SEED_A;
    static int TEXT48_SEED_B;
    static long TEXT49_KEY_A;
    static long TEXT49_KEY_B;
    static int TEXT49_SEED;
    static long TEXT4_KEY_A;
    static long TEXT4_KEY_B;
    static int TEXT4_SEED;
    static long TEXT50_KEY;
    static int TEXT50_SEED;
    static long TEXT51_KEY;
    static int TEXT51_SEED_A;
    static int TEXT51_SEED_B;
    static long TEXT52_KEY;
    static int TEXT52_SEED;
    static long TEXT53_KEY;
    static int TEXT53_SEED_A;
    static int TEXT53_SEED_B;
    static long TEXT54_KEY;
    static int TEXT54_SEED_A;
    static int TEXT54_SEED_B;
    static long TEXT55_KEY;
    static int TEXT55_SEED;
    static long TEXT56_KEY;
    static int TEXT56_SEED_A;
    static int TEXT56_SEED_B;
    static long TEXT57_KEY;
    static int TEXT57_SEED;
    static long TEXT58_KEY;
    static int TEXT58_SEED;
    static long TEXT59_KEY_A;
    static long TEXT59_KEY_B;
    static int TEXT59_SEED;
    static long TEXT5_KEY_A;
    static long TEXT5_KEY_B;
    static int TEXT5_SEED;
    static long TEXT60_KEY;
    static int TEXT60_SEED;
    static long TEXT61_KEY;
    static int TEXT61_SEED;
    static long TEXT62_KEY_A;
    static long TEXT62_KEY_B;
    static int TEXT62_SEED;
    static long TEXT63_KEY_A;
    static long TEXT63_KEY_B;
    static int TEXT63_SEED;
    static long TEXT64_KEY_A;
    static long TEXT64_KEY_B;
    static int TEXT64_SEED;
    static long TEXT65_KEY_A;
    static long TEXT65_KEY_B;
    static int TEXT65_SEED;
    static long TEXT66_KEY;
    static int TEXT66_SEED_A;
    static int TEXT66_SEED_B;
    static long TEXT67_KEY;
    static int TEXT67_SEED;
    static long TEXT68_KEY_A;
    static long TEXT68_KEY_B;
    static int TEXT68_SEED;
    static long TEXT69_KEY_A;
    static long TEXT69_KEY_B;
    static int TEXT69_SEED;
    static long TEXT6_KEY_A;
    static long TEXT6_KEY_B;
    static int TEXT6_SEED;
    static long TEXT70_KEY_A;
    static long TEXT70_KEY_B;
    static int TEXT70_SEED;
    static long TEXT71_KEY_A;
    static long TEXT71_KEY_B;
    static int TEXT71_SEED;
    static long TEXT7_KEY_A;
    static long TEXT7_KEY_B;
    static int TEXT7_SEED;
    static long TEXT8_KEY_A;
    static long TEXT8_KEY_B;
    static int TEXT8_SEED;
    static long TEXT9_KEY_A;
    static long TEXT9_KEY_B;
    static int TEXT9_SEED;
    /**
     * Each TITLEn triple goes to sendTitle in fade-in, stay, fade-out order for the nth title
     * checkPassword can send, with n from 1 to 6 across its branches. Swapping two of them swaps
     * those timings.
     */
    static int TITLE1_FADE_IN;
    static int TITLE1_FADE_OUT;
    static int TITLE1_STAY;
    static int TITLE2_FADE_IN;
    static int TITLE2_FADE_OUT;
    static int TITLE2_STAY;
    static int TITLE3_FADE_IN;
    static int TITLE3_FADE_OUT;
    static int TITLE3_STAY;
    static int TITLE4_FADE_IN;
    static int TITLE4_FADE_OUT;
    static int TITLE4_STAY;
    static int TITLE5_FADE_IN;
    static int TITLE5_FADE_OUT;
    static int TITLE5_STAY;
    static int TITLE6_FADE_IN;
    static int TITLE6_FADE_OUT;
    static int TITLE6_STAY;

    static {
        // This must run before anything else in the block, because every later line reads
        // constants. If that array has fewer than 141 entries, the first out-of-range
        // read throws. Class initialization then fails with ExceptionInInitializerError, and
        // AuthMessenger stays unusable for the rest of the run.
        initConstants();
        // constants[0] is 0, so both shifted terms are 0 and constant091 is 0 whatever
        // constants[1], [2] and [3] hold. The same is true of every line in this block that shifts
        // or reverses constants[0].
        constant091 = (constants[0] >>> constants[1] | constants[0]
                << (constants[1] ^ constants[2]) + constants[3]) & constants[2];
        // This literal and the two other reversed literals below supply every long value this
        // block assigns.
        constant100 = Long.reverse(8117759471895174335L);
        // Integer.MIN_VALUE has only bit 31 set, and Integer.reverse moves it to bit 0, so
        // constant055 is 1.
        constant055 = Integer.reverse(Integer.MIN_VALUE);
        // Java keeps only the low five bits of an int shift distance, so x >>> n | x << -n equals
        // Integer.rotateRight(x, n). constants[4] is 243, which acts as 19, so this rotates
        // constants[2] right by 19 bits.
        constant061 = constants[2] >>> constants[4]
                | constants[2] << -constants[4];
        constant168 = Long.reverse(8117759471895174335L);
        // This second form ORs x >>> n with x << ((n ^ constants[2]) + constants[3]). Its result
        // depends on constants[2] and constants[3], which initConstants takes from StringDecoder7
        // result lengths, so it cannot be worked out from literals alone.
        constant200 = (constants[5] >>> constants[6] | constants[5]
                << (constants[6] ^ constants[2]) + constants[3]) & constants[2];
        constant201 = Long.reverse(8117759471895174335L);
        constant135 = (constants[7] >>> constants[8] | constants[7]
                << (constants[8] ^ constants[2]) + constants[3]) & constants[2];
        constant136 = Long.reverse(-2834994821869871937L);
        constant051 = Long.reverse(-6341068275337658368L);
        // Reversing 0 gives 0, so constant013 is 0. The same holds for constant114, constant127
        // and constant083 further down, which also reverse constants[0].
        constant013 = Integer.reverse(constants[0]);
        constant109 = Integer.reverse(constants[9]);
        constant148 = Integer.reverse(constants[10]);
        // constants[11] keeps only bit 29 of its mask (0x20000000), and Integer.reverse moves that
        // bit to bit 2, so constant076 is 4.
        constant076 = Integer.reverse(constants[11]);
        constant006 = Long.reverse(-2834994821869871937L);
        constant208 = Long.reverse(-6341068275337658368L);
        constant028 = constants[12] >>> constants[13] | constants[12]
                << (constants[13] ^ constants[2]) + constants[3];
        constant048 = Long.reverse(-2834994821869871937L);
        constant185 = Long.reverse(-6341068275337658368L);
        constant035 = Integer.reverse(constants[14]);
        constant121 = Long.reverse(-2834994821869871937L);
        constant212 = Long.reverse(-6341068275337658368L);
        constant080 = (constants[15] >>> constants[16] | constants[15]
                << (constants[16] ^ constants[2]) + constants[3]) & constants[2];
        constant053 = Long.reverse(-2834994821869871937L);
        constant084 = Long.reverse(-6341068275337658368L);
        constant205 = constants[17] >>> constants[18] | constants[17]
                << (constants[18] ^ constants[2]) + constants[3];
        constant082 = Integer.reverse(constants[19]);
        constant182 = Long.reverse(-2834994821869871937L);
        constant142 = Long.reverse(-6341068275337658368L);
        // constants[20] is -0x70000000, bit pattern 0x90000000 with bits 31 and 28 set. Reversed,
        // they land on bits 0 and 3, so constant020 is 9.
        constant020 = Integer.reverse(constants[20]);
        constant049 = Long.reverse(-2834994821869871937L);
        constant157 = Long.reverse(-6341068275337658368L);
        constant071 = Integer.reverse(constants[21]);
        constant130 = Long.reverse(8117759471895174335L);
        // constants[17] is -0x30000000, pattern 0xD0000000 with bits 31, 30 and 28 set. These
        // reverse to bits 0, 1 and 3, giving constant050 = 11.
        constant050 = Integer.reverse(constants[17]);
        constant181 = Long.reverse(-2834994821869871937L);
        constant052 = Long.reverse(-6341068275337658368L);
        constant054 = Integer.reverse(constants[22]);
        constant004 = constants[2] >>> constants[23] | constants[2]
                << (constants[23] ^ constants[2]) + constants[3];
        constant094 = Long.reverse(8117759471895174335L);
        // constants[24] is 0x1A00000 (bits 24, 23 and 21), and constants[25] is 245, which acts as
        // 21. Rotating right by 21 moves those bits to 3, 2 and 0, so the value before the mask is
        // 13 and constant059 is 13 & constants[2].
        constant059 = (constants[24] >>> constants[25]
                | constants[24] << -constants[25]) & constants[2];
        constant111 = Long.reverse(-2834994821869871937L);
        constant183 = Long.reverse(-6341068275337658368L);
        constant079 = constants[26] >>> constants[27] | constants[26]
                << (constants[27] ^ constants[2]) + constants[3];
        constant164 = Long.reverse(8117759471895174335L);
        // constants[28] works out to 0x7800 (bits 11 to 14), and constants[29] to 235, which acts
        // as 11. The right shift gives 15, and the left shift by 21 pushes every bit out, so
        // constant060 is 15.
        constant060 = constants[28] >>> constants[29]
                | constants[28] << -constants[29];
        constant149 = Long.reverse(-2834994821869871937L);
        constant166 = Long.reverse(-6341068275337658368L);
        constant031 = (constants[30] >>> constants[31] | constants[30]
                << (constants[31] ^ constants[2]) + constants[3]) & constants[2];
        constant095 = Long.reverse(-2834994821869871937L);
        constant063 = Long.reverse(-6341068275337658368L);
        constant114 = Integer.reverse(constants[0]);
        constant129 = Integer.reverse(constants[32]);
        // constants[33] is (152 + 77 - 45 + 18) ^ (178 + 173 - 271 + 118) = 202 ^ 198 = 12,
        // because + and - bind tighter than ^. constants[34] is 161, which acts as 1, so
        // constant015 is 12 rotated right by one bit: 6.
        constant015 = constants[33] >>> constants[34]
                | constants[33] << -constants[34];
        constant134 = constants[35] >>> constants[36] | constants[35]
                << (constants[36] ^ constants[2]) + constants[3];
        constant139 = Long.reverse(-2834994821869871937L);
        constant140 = Long.reverse(-6341068275337658368L);
        constant064 = Integer.reverse(constants[37]);
        constant147 = Long.reverse(-2834994821869871937L);
        constant180 = Long.reverse(-6341068275337658368L);
        constant189 = (constants[38] >>> constants[39]
                | constants[38] << -constants[39]) & constants[2];
        constant032 = constants[2] >>> constants[40] | constants[2]
                << (constants[40] ^ constants[2]) + constants[3];
        constant024 = Long.reverse(8117759471895174335L);
        constant088 = Integer.reverse(constants[41]);
        constant041 = Long.reverse(-2834994821869871937L);
        constant113 = Long.reverse(-6341068275337658368L);
        // constants[42] works out to 0xA800 (bits 15, 13 and 11), and constants[43] to 171, which
        // acts as 11. The rotation leaves bits 4, 2 and 0, so constant225 is 21.
        constant225 = constants[42] >>> constants[43]
                | constants[42] << -constants[43];
        constant021 = Long.reverse(-2834994821869871937L);
        constant070 = Long.reverse(-6341068275337658368L);
        constant125 = constants[44] >>> constants[45] | constants[44]
                << (constants[45] ^ constants[2]) + constants[3];
        constant047 = Long.reverse(-2834994821869871937L);
        constant008 = Long.reverse(-6341068275337658368L);
        // constants[46] is -0x18000000, pattern 0xE8000000 with bits 31, 30, 29 and 27 set. These
        // reverse to bits 0, 1, 2 and 4, so constant025 is 23.
        constant025 = Integer.reverse(constants[46]);
        constant087 = Long.reverse(-2834994821869871937L);
        constant198 = Long.reverse(-6341068275337658368L);
        constant199 = Integer.reverse(constants[47]);
        constant220 = Long.reverse(8117759471895174335L);
        constant127 = Integer.reverse(constants[0]);
        constant197 = (constants[28] >>> constants[48] | constants[28]
                << (constants[48] ^ constants[2]) + constants[3]) & constants[2];
        constant210 = Integer.reverse(constants[14]);
        // constants[49] keeps only bit 30 (0x40000000), which reverses to bit 1, so constant146 is
        // 2.
        constant146 = Integer.reverse(constants[49]);
        // constants[50] works out to 0x320, and constants[51] is 0x24 ^ 1 = 37, which acts as 5.
        // Rotating right by 5 gives 25 with no bits wrapping round, so constant160 is 25.
        constant160 = constants[50] >>> constants[51]
                | constants[50] << -constants[51];
        constant039 = constants[2] >>> constants[52] | constants[2]
                << (constants[52] ^ constants[2]) + constants[3];
        constant104 = Long.reverse(8117759471895174335L);
        // constants[53] is 0x58000000 (bits 30, 28 and 27), which reverses to bits 1, 3 and 4, so
        // constant017 is 26.
        constant017 = Integer.reverse(constants[53]);
        constant194 = Long.reverse(8117759471895174335L);
        // constants[54] is -0x28000000, pattern 0xD8000000 with bits 31, 30, 28 and 27 set. These
        // reverse to bits 0, 1, 3 and 4, so constant175 is 27.
        constant175 = Integer.reverse(constants[54]);
        constant193 = Integer.reverse(constants[2]);
        constant066 = Long.reverse(8117759471895174335L);
        // constants[26] is 0x38000000 (bits 29 to 27), which reverses to bits 2 to 4, so
        // constant003 is 28.
        constant003 = Integer.reverse(constants[26]);
        constant122 = Integer.reverse(constants[2]);
        constant152 = Long.reverse(8117759471895174335L);
        constant224 = Integer.reverse(constants[55]);
        constant103 = Integer.reverse(constants[2]);
        constant093 = Long.reverse(8117759471895174335L);
        constant169 = Integer.reverse(constants[32]);
        constant019 = Long.reverse(8117759471895174335L);
        // constants[56] is ~7 & 0x1F07 = 0x1F00, and constants[57] is 191 ^ 151 = 40, which acts
        // as 8. The rotation gives 0x1F, so constant215 is 31.
        constant215 = constants[56] >>> constants[57]
                | constants[56] << -constants[57];
        constant137 = Long.reverse(8117759471895174335L);
        constant144 = Integer.reverse(constants[58]);
        constant089 = Long.reverse(-2834994821869871937L);
        constant158 = Long.reverse(-6341068275337658368L);
        constant034 = Integer.reverse(constants[59]);
        constant170 = Long.reverse(8117759471895174335L);
        constant073 = constants[35] >>> constants[60]
                | constants[35] << -constants[60];
        constant173 = Long.reverse(-2834994821869871937L);
        constant190 = Long.reverse(-6341068275337658368L);
        constant044 = Integer.reverse(constants[61]);
        constant171 = Long.reverse(-2834994821869871937L);
        constant099 = Long.reverse(-6341068275337658368L);
        constant116 = Integer.reverse(constants[62]);
        constant124 = Long.reverse(8117759471895174335L);
        // constants[63] is -0x5C000000, pattern 0xA4000000 with bits 31, 29 and 26 set. These
        // reverse to bits 0, 2 and 5, so constant216 is 37.
        constant216 = Integer.reverse(constants[63]);
        constant075 = Long.reverse(-2834994821869871937L);
        constant072 = Long.reverse(-6341068275337658368L);
        // constants[65] is 0xC4 ^ 0xA4 = 96, which acts as 0. Both shifts are therefore by zero,
        // constants[64] (0x9C ^ 0xBA = 38) passes through unchanged, and constant195 is 38.
        constant195 = constants[64] >>> constants[65]
                | constants[64] << -constants[65];
        constant128 = Long.reverse(-2834994821869871937L);
        constant174 = Long.reverse(-6341068275337658368L);
        constant078 = constants[66] >>> constants[67] | constants[66]
                << (constants[67] ^ constants[2]) + constants[3];
        constant018 = Integer.reverse(constants[2]);
        constant001 = Long.reverse(8117759471895174335L);
        constant074 = (constants[68] >>> constants[69]
                | constants[68] << -constants[69]) & constants[2];
        constant159 = Long.reverse(-2834994821869871937L);
        constant102 = Long.reverse(-6341068275337658368L);
        constant043 = (constants[70] >>> constants[71]
                | constants[70] << -constants[71]) & constants[2];
        constant154 = (constants[2] >>> constants[72]
                | constants[2] << -constants[72]) & constants[2];
        constant163 = Long.reverse(8117759471895174335L);
        // constants[73] is 0x54000000 (bits 30, 28 and 26), which reverses to bits 1, 3 and 5, so
        // constant196 is 42.
        constant196 = Integer.reverse(constants[73]);
        constant097 = Long.reverse(8117759471895174335L);
        constant155 = constants[74] >>> constants[75] | constants[74]
                << (constants[75] ^ constants[2]) + constants[3];
        constant176 = Long.reverse(8117759471895174335L);
        // constants[76] is 0x34000000 (bits 29, 28 and 26), which reverses to bits 2, 3 and 5, so
        // constant033 is 44.
        constant033 = Integer.reverse(constants[76]);
        constant012 = Long.reverse(8117759471895174335L);
        // constants[77] is -0x4C000000, pattern 0xB4000000 with bits 31, 29, 28 and 26 set. These
        // reverse to bits 0, 2, 3 and 5, so constant040 is 45.
        constant040 = Integer.reverse(constants[77]);
        constant192 = Long.reverse(8117759471895174335L);
        // constants[78] is 0x70000001, and constants[79] is 166 ^ 157 = 59, which acts as 27. The
        // right shift turns bits 30 to 28 into bits 3 to 1 (14), and the left shift by 5 moves bit
        // 0 to bit 5 (32), so constant191 is 46.
        constant191 = constants[78] >>> constants[79]
                | constants[78] << -constants[79];
        constant165 = Long.reverse(-2834994821869871937L);
        constant030 = Long.reverse(-6341068275337658368L);
        // constants[80] is ~0x421B & 0x47FB = 0x5E0, and constants[81] is 165, which acts as 5.
        // Nothing wraps round, so constant112 is 0x5E0 >>> 5 = 47.
        constant112 = constants[80] >>> constants[81]
                | constants[80] << -constants[81];
        constant105 = Long.reverse(-2834994821869871937L);
        constant062 = Long.reverse(-6341068275337658368L);
        // constants[82] is 91 ^ 12 ^ (143 ^ 166) = 126, which acts as 30. Rotating 12 right by 30
        // equals rotating it left by 2, so constant014 is 48.
        constant014 = constants[33] >>> constants[82]
                | constants[33] << -constants[82];
        constant042 = Long.reverse(-2834994821869871937L);
        constant022 = Long.reverse(-6341068275337658368L);
        // constants[83] is 0xC40000 (bits 23, 22 and 18), and constants[84] is 11 ^ 89 = 82, which
        // acts as 18. The rotation moves those bits to 5, 4 and 0, so constant145 is 49.
        constant145 = constants[83] >>> constants[84]
                | constants[83] << -constants[84];
        constant037 = Long.reverse(-2834994821869871937L);
        constant046 = Long.reverse(-6341068275337658368L);
        // The value shifted is constants[0], which is 0, so constant065 is 0 regardless of the
        // shift distances.
        constant065 = constants[0] >>> constants[85] | constants[0]
                << (constants[85] ^ constants[2]) + constants[3];
        // constants[86] is -0x10000000, pattern 0xF0000000, and constants[87] is 187, which acts
        // as 27. The right shift leaves bits 1 to 4 and the left shift by 5 loses everything, so
        // constant141 is 30.
        constant141 = constants[86] >>> constants[87]
                | constants[86] << -constants[87];
        constant010 = constants[88] >>> constants[89]
                | constants[88] << -constants[89];
        constant143 = Integer.reverse(constants[90]);
        constant219 = Long.reverse(8117759471895174335L);
        // This uses the same distance constants[65], which acts as 0, so the rotation changes
        // nothing. constant213 is therefore constants[91] (155 ^ 168 = 51) ANDed with
        // constants[2].
        constant213 = (constants[91] >>> constants[65]
                | constants[91] << -constants[65]) & constants[2];
        constant188 = Long.reverse(-2834994821869871937L);
        constant133 = Long.reverse(-6341068275337658368L);
        constant172 = Integer.reverse(constants[92]);
        constant161 = Long.reverse(-2834994821869871937L);
        constant045 = Long.reverse(-6341068275337658368L);
        constant207 = constants[93] >>> constants[94]
                | constants[93] << -constants[94];
        constant090 = Long.reverse(8117759471895174335L);
        constant098 = constants[95] >>> constants[96] | constants[95]
                << (constants[96] ^ constants[2]) + constants[3];
        constant117 = Long.reverse(-2834994821869871937L);
        constant162 = Long.reverse(-6341068275337658368L);
        // constants[97] is -0x14000000, pattern 0xEC000000 with bits 31, 30, 29, 27 and 26 set.
        // These reverse to bits 0, 1, 2, 4 and 5, so constant081 is 55.
        constant081 = Integer.reverse(constants[97]);
        constant151 = (constants[2] >>> constants[71] | constants[2]
                << (constants[71] ^ constants[2]) + constants[3]) & constants[2];
        constant007 = Long.reverse(8117759471895174335L);
        constant123 = constants[98] >>> constants[99] | constants[98]
                << (constants[99] ^ constants[2]) + constants[3];
        constant138 = Long.reverse(8117759471895174335L);
        // constants[100] is ~0x145 & 0x1DC5 = 0x1C80, and constants[101] is 135, which acts as 7.
        // The low seven bits are clear, so constant186 is 0x1C80 >>> 7 = 57.
        constant186 = constants[100] >>> constants[101]
                | constants[100] << -constants[101];
        constant101 = (constants[2] >>> constants[102]
                | constants[2] << -constants[102]) & constants[2];
        constant202 = Long.reverse(8117759471895174335L);
        constant058 = (constants[103] >>> constants[71] | constants[103]
                << (constants[71] ^ constants[2]) + constants[3]) & constants[2];
        constant203 = Long.reverse(-2834994821869871937L);
        constant096 = Long.reverse(-6341068275337658368L);
        constant118 = Integer.reverse(constants[104]);
        constant131 = Long.reverse(-2834994821869871937L);
        constant077 = Long.reverse(-6341068275337658368L);
        // The value rotated is constants[0], so constant002 is 0, and masking with constants[2]
        // keeps it 0.
        constant002 = (constants[0] >>> constants[105]
                | constants[0] << -constants[105]) & constants[2];
        // constants[106] is ~0x2818 & 0x2BD8 = 0x3C0, shifted by constants[81], which acts as 5,
        // so constant108 is 30.
        constant108 = constants[106] >>> constants[81]
                | constants[106] << -constants[81];
        constant110 = (constants[107] >>> constants[108] | constants[107]
                << (constants[108] ^ constants[2]) + constants[3]) & constants[2];
        constant005 = (constants[109] >>> constants[110]
                | constants[109] << -constants[110]) & constants[2];
        constant056 = Long.reverse(8117759471895174335L);
        // constants[111] is -0x44000000, pattern 0xBC000000 with bits 31 and 29 to 26 set. These
        // reverse to bits 0 and 2 to 5, so constant217 is 61.
        constant217 = Integer.reverse(constants[111]);
        constant023 = Long.reverse(-2834994821869871937L);
        constant218 = Long.reverse(-6341068275337658368L);
        // constants[112] is 0x7C000000 (bits 30 to 26), which reverses to bits 1 to 5, so
        // constant150 is 62.
        constant150 = Integer.reverse(constants[112]);
        constant038 = Long.reverse(8117759471895174335L);
        // constants[113] is -0x4000000, pattern 0xFC000000 with bits 31 to 26 set, which reverses
        // to bits 0 to 5, so constant177 is 63.
        constant177 = Integer.reverse(constants[113]);
        constant009 = Long.reverse(-2834994821869871937L);
        constant115 = Long.reverse(-6341068275337658368L);
        constant221 = (constants[114] >>> constants[115]
                | constants[114] << -constants[115]) & constants[2];
        constant016 = Long.reverse(-2834994821869871937L);
        constant187 = Long.reverse(-6341068275337658368L);
        // constants[116] is -0x7E000000, pattern 0x82000000 with bits 31 and 25 set. These reverse
        // to bits 0 and 6, so constant120 is 65.
        constant120 = Integer.reverse(constants[116]);
        constant092 = Long.reverse(-2834994821869871937L);
        constant223 = Long.reverse(-6341068275337658368L);
        // constants[117] is 0x42000000 (bits 30 and 25), which reverses to bits 1 and 6, so
        // constant132 is 66.
        constant132 = Integer.reverse(constants[117]);
        constant222 = Long.reverse(8117759471895174335L);
        constant027 = (constants[118] >>> constants[119] | constants[118]
                << (constants[119] ^ constants[2]) + constants[3]) & constants[2];
        constant178 = (constants[2] >>> constants[120]
                | constants[2] << -constants[120]) & constants[2];
        constant069 = Long.reverse(8117759471895174335L);
        constant206 = constants[121] >>> constants[122] | constants[121]
                << (constants[122] ^ constants[2]) + constants[3];
        constant204 = Long.reverse(-2834994821869871937L);
        constant119 = Long.reverse(-6341068275337658368L);
        // constants[123] is -0x5E000000, pattern 0xA2000000 with bits 31, 29 and 25 set. These
        // reverse to bits 0, 2 and 6, so constant211 is 69.
        constant211 = Integer.reverse(constants[123]);
        constant068 = Long.reverse(-2834994821869871937L);
        constant086 = Long.reverse(-6341068275337658368L);
        constant036 = (constants[124] >>> constants[125]
                | constants[124] << -constants[125]) & constants[2];
        constant067 = Integer.reverse(constants[2]);
        constant153 = Long.reverse(8117759471895174335L);
        // constants[126] works out to 0x4700, and constants[127] is 136, which acts as 8, so
        // constant126 is 0x47 = 71.
        constant126 = constants[126] >>> constants[127]
                | constants[126] << -constants[127];
        constant179 = Long.reverse(8117759471895174335L);
        constant083 = Integer.reverse(constants[0]);
        constant214 = Integer.reverse(constants[32]);
        constant085 = (constants[14] >>> constants[60]
                | constants[14] << -constants[60]) & constants[2];
        // constant156 sets the length of cachedStrings a few lines below, so it has to be assigned
        // before that allocation. Its value goes through constants[2] and constants[3] in both the
        // shift and the mask.
        constant156 = (constants[128] >>> constants[4] | constants[128]
                << (constants[4] ^ constants[2]) + constants[3]) & constants[2];
        // constants[129] works out to 0x2400, and constants[130] is 0x33 ^ 0x54 = 103, which acts
        // as 7. Nothing wraps round, so constant026 is 0x2400 >>> 7 = 72, the length of
        // cachedLabels.
        constant026 = constants[129] >>> constants[130]
                | constants[129] << -constants[130];
        constant107 = (constants[131] >>> constants[132] | constants[131]
                << (constants[132] ^ constants[2]) + constants[3]) & constants[2];
        // The value rotated is constants[0], so constant011 is 0, and the char stored at
        // cArray[constant011] is the first character of charKey.
        constant011 = (constants[0] >>> constants[133]
                | constants[0] << -constants[133]) & constants[2];
        constant057 = Integer.reverse(constants[134]);
        // constants[135] is ~0x7346 & 0xF346 = 0x8000, and constants[136] is 143, which acts as
        // 15. The rotation moves bit 15 to bit 0, so constant106 is 1, the second position of
        // charKey.
        constant106 = constants[135] >>> constants[136]
                | constants[135] << -constants[136];
        constant209 = constants[137] >>> constants[138] | constants[137]
                << (constants[138] ^ constants[2]) + constants[3];
        // Integer.MIN_VALUE has only bit 31 set. constants[139] is 190, which acts as 30, so the
        // rotation moves that bit to bit 1 and constant029 is 2 & constants[2].
        constant029 = (Integer.MIN_VALUE >>> constants[139]
                | Integer.MIN_VALUE << -constants[139]) & constants[2];
        constant167 = Integer.reverse(constants[140]);
        // Every slot starts as null, which decrypt reads as "not yet computed".
        cachedStrings = new String[constant156];
        // All 72 slots are null until initStrings writes them.
        cachedLabels = new String[constant026];
        // Both cache arrays are allocated before this call, so initStrings runs with them already
        // in place. If the call moved above the allocations, it would see whatever those fields
        // held before.
        // initStrings (from the piece AuthMessenger.2.java) declares its checked exceptions.
        try {
            initStrings();
        } catch (GeneralSecurityException e) {
            // A static initializer may not throw checked exceptions, and every exception
            // initStrings declares is a GeneralSecurityException. Wrapping it keeps the original
            // as the cause, so getCause on the resulting error shows which algorithm or key step
            // failed.
            throw new ExceptionInInitializerError(e);
        }
        // Length constant107 must exceed constant011 (0), constant106 (1) and constant029, or one
        // of the stores below throws ArrayIndexOutOfBoundsException during class initialization.
        // Any position that none of them names keeps the char value 0.
        char[] cArray = new char[constant107];
        // Each int is narrowed to char by keeping its low 16 bits.
        cArray[constant011] = (char) constant057;
        cArray[constant106] = (char) constant209;
        cArray[constant029] = (char) constant167;
        // charKey stays null until this assignment, so nothing that runs earlier in class
        // initialization, including initStrings, can read a built value.
        charKey = new String(cArray);
    }

    // From the piece AuthMessenger.2.java: the encoded string table (the static block's initStrings)
    // and the call-site bootstrap.
    // Derives a DES key from a fixed long, prepares the cipher and fills the shared label table.
    private static void initStrings() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        // This runs after the static block has already given constant037 a reversed long, so it
        // replaces that value, and code that reads constant037 afterwards sees this literal.
        constant037 = -199290350743317221L;
        // XORs with the same 64-bit mask that decrypt applies to its key, but without decrypt's
        // extra 0x15.
        long mixedKey = constant037 ^ 0x9d9dd7c554feadc2L;
        // The transformation and key-factory algorithm names are the Strings that StringDecoder7.E
        // and StringDecoder7.C return. An unknown name throws NoSuchAlgorithmException or
        // NoSuchPaddingException, which the static block turns into ExceptionInInitializerError.
        Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 63, 69));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 63, 67));
        // constants[141] is 0x4E ^ 0x46 = 8, the number of bytes a DESKeySpec reads.
        byte[] keyBytes = new byte[constants[141]];
        // constants[142] is 1 ^ 0x4C ^ (0xD9 ^ 0xAC) = 56, so keyBytes[0] is mixedKey >>> 56, the
        // most significant byte. The byte cast keeps the low eight bits.
        keyBytes[constants[0]] = (byte) (int) (mixedKey >>> constants[142]);
        // The loop runs from constants[3] up to 7. Each pass shifts the wanted byte to the top and
        // back down, filling keyBytes in big-endian order.
        int index = constants[3];
        while (index < constants[141]) {
            // * binds before <<, and << before >>>. For index 3, mixedKey << 24 drops the top
            // three bytes, and >>> 56 then brings the fourth byte from the top down into the low
            // byte, which the cast keeps.
            keyBytes[index] = (byte) (int) (mixedKey << index * constants[141]
                    >>> constants[142]);
            index++;
            "".length();
            // Both XOR groups work out to 0x53, so the test is 0x53 & ~(-n), where n is the length
            // of StringDecoder7.A's result. The method returns early, with the cipher not yet
            // initialised and cachedLabels unwritten, unless -n has every bit of 0x53 set.
            if (((0x32 ^ 0x23 ^ (0x1d ^ 0x5f)) & (0xbe ^ 0xa8 ^ (0xf9 ^ 0xbc)
                    ^ -StringDecoder7.A("", (byte) 63, 65).length())) != 0) {
                return;
            }
        }
        // The opmode is constants[143], the length of a StringDecoder7.C result. The IV is a fresh
        // array of constants[141] (eight) bytes. generateSecret throws InvalidKeySpecException if
        // the factory's algorithm rejects a DESKeySpec.
        cipher.init(constants[143], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[constants[141]]));
        // step starts at constants[0] (0) and stops before constants[3], so the switch runs once
        // for each step value in that range. A later step writing the same index replaces what an
        // earlier step stored there.
        int stepCount = constants[3];
        int step = constants[0];
        while (step < stepCount) {
            // Only cases 0, 1, 2 and 4 store anything.
            switch (step) {
                case 0:
                    {
                        // Index trace: constants[0] is 0, constants[145] is 0x27 ^ 0x23 = 4,
                        // constants[115] is 5, constants[146] is 6, constants[147] is 7,
                        // constants[141] is 8 and constants[99] is 9. The early writes in this
                        // case therefore hit slots 0 and 4 to 9, and every index here must stay
                        // below 72.
                        cachedLabels[constants[0]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[3]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[143]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[144]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[145]] = StringDecoder7.B("", (byte) 63, 66);
                        cachedLabels[constants[115]] = StringDecoder7.F("", (byte) 63, 70);
                        cachedLabels[constants[146]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[147]] = StringDecoder7.D("", (byte) 63, 68);
                        cachedLabels[constants[141]] = StringDecoder7.B("", (byte) 63, 66);
                        cachedLabels[constants[99]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[148]] = StringDecoder7.F("", (byte) 63, 70);
                        cachedLabels[constants[149]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[33]] = StringDecoder7.D("", (byte) 63, 68);
                        cachedLabels[constants[150]] = StringDecoder7.D("", (byte) 63, 68);
                        cachedLabels[constants[122]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[151]] = StringDecoder7.B("", (byte) 63, 66);
                        cachedLabels[constants[152]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[153]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[154]] = StringDecoder7.D("", (byte) 63, 68);
                        cachedLabels[constants[155]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[156]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[157]] = StringDecoder7.B("", (byte) 63, 66);
                        cachedLabels[constants[158]] = StringDecoder7.F("", (byte) 63, 70);
                        cachedLabels[constants[159]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[107]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[39]] = StringDecoder7.D("", (byte) 63, 68);
                        cachedLabels[constants[160]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[161]] = StringDecoder7.B("", (byte) 63, 66);
                        cachedLabels[constants[162]] = StringDecoder7.D("", (byte) 63, 68);
                        cachedLabels[constants[163]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[164]] = StringDecoder7.B("", (byte) 63, 66);
                        cachedLabels[constants[165]] = StringDecoder7.F("", (byte) 63, 70);
                        cachedLabels[constants[166]] = StringDecoder7.D("", (byte) 63, 68);
                        cachedLabels[constants[167]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[168]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[31]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[169]] = StringDecoder7.B("", (byte) 63, 66);
                        cachedLabels[constants[51]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[64]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[170]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[57]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[171]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[172]] = StringDecoder7.B("", (byte) 63, 66);
                        cachedLabels[constants[173]] = StringDecoder7.F("", (byte) 63, 70);
                        cachedLabels[constants[174]] = StringDecoder7.D("", (byte) 63, 68);
                        cachedLabels[constants[175]] = StringDecoder7.F("", (byte) 63, 70);
                        cachedLabels[constants[176]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[177]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[178]] = StringDecoder7.B("", (byte) 63, 66);
                        cachedLabels[constants[179]] = StringDecoder7.F("", (byte) 63, 70);
                        cachedLabels[constants[125]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[91]] = StringDecoder7.D("", (byte) 63, 68);
                        cachedLabels[constants[180]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[181]] = StringDecoder7.D("", (byte) 63, 68);
                        // constants[1] is 121 ^ 106 ^ (70 ^ 99) = 19 ^ 37 = 54, so this writes
                        // slot 54.
                        cachedLabels[constants[1]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[182]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[142]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[133]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[183]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[79]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[184]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[185]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[186]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[187]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[188]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[189]] = StringDecoder7.F("", (byte) 63, 70);
                        cachedLabels[constants[190]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[191]] = StringDecoder7.D("", (byte) 63, 68);
                        cachedLabels[constants[192]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[193]] = StringDecoder7.F("", (byte) 63, 70);
                        cachedLabels[constants[67]] = StringDecoder7.C("", (byte) 63, 67);
                        // constants[194] is 228 ^ 163 = 71, the last valid slot of the 72-entry
                        // cachedLabels.
                        cachedLabels[constants[194]] = StringDecoder7.B("", (byte) 63, 66);
                        "".length();
                        // String.length never returns a negative value, so this test is always
                        // false and case 0 always ends at the break.
                        if (StringDecoder7.A("", (byte) 63, 65).length() < 0) {
                            return;
                        }
                        break;
                    }
                // Writes the same 72 indices as case 0, in the same order, with different
                // StringDecoder7 calls. When both steps run, every slot case 0 wrote is replaced.
                case 1:
                    {
                        cachedLabels[constants[0]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[3]] = StringDecoder7.D("", (byte) 63, 68);
                        cachedLabels[constants[143]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[144]] = StringDecoder7.F("", (byte) 63, 70);
                        cachedLabels[constants[145]] = StringDecoder7.F("", (byte) 63, 70);
                        cachedLabels[constants[115]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[146]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[147]] = StringDecoder7.F("", (byte) 63, 70);
                        cachedLabels[constants[141]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[99]] = StringDecoder7.F("", (byte) 63, 70);
                        cachedLabels[constants[148]] = StringDecoder7.D("", (byte) 63, 68);
                        cachedLabels[constants[149]] = StringDecoder7.B("", (byte) 63, 66);
                        cachedLabels[constants[33]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[150]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[122]] = StringDecoder7.F("", (byte) 63, 70);
                        cachedLabels[constants[151]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[152]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[153]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[154]] = StringDecoder7.F("", (byte) 63, 70);
                        cachedLabels[constants[155]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[156]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[157]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[158]] = StringDecoder7.F("", (byte) 63, 70);
                        cachedLabels[constants[159]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[107]] = StringDecoder7.F("", (byte) 63, 70);
                        cachedLabels[constants[39]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[160]] = StringDecoder7.F("", (byte) 63, 70);
                        cachedLabels[constants[161]] = StringDecoder7.B("", (byte) 63, 66);
                        cachedLabels[constants[162]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[163]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[164]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[165]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[166]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[167]] = StringDecoder7.B("", (byte) 63, 66);
                        cachedLabels[constants[168]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[31]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[169]] = StringDecoder7.D("", (byte) 63, 68);
                        cachedLabels[constants[51]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[64]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[170]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[57]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[171]] = StringDecoder7.B("", (byte) 63, 66);
                        cachedLabels[constants[172]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[173]] = StringDecoder7.D("", (byte) 63, 68);
                        cachedLabels[constants[174]] = StringDecoder7.F("", (byte) 63, 70);
                        cachedLabels[constants[175]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[176]] = StringDecoder7.B("", (byte) 63, 66);
                        cachedLabels[constants[177]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[178]] = StringDecoder7.F("", (byte) 63, 70);
                        cachedLabels[constants[179]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[125]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[91]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[180]] = StringDecoder7.C("", (byte) 63, 67);
                        cachedLabels[constants[181]] = StringDecoder7.D("", (byte) 63, 68);
                        cachedLabels[constants[1]] = StringDecoder7.F("", (byte) 63, 70);
                        cachedLabels[constants[182]] = StringDecoder7.B("", (byte) 63, 66);
                        cachedLabels[constants[142]] = StringDecoder7.D("", (byte) 63, 68);
                        cachedLabels[constants[133]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[183]] = StringDecoder7.F("", (byte) 63, 70);
                        cachedLabels[constants[79]] = StringDecoder7.D("", (byte) 63, 68);
                        cachedLabels[constants[184]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[185]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[186]] = StringDecoder7.B("", (byte) 63, 66);
                        cachedLabels[constants[187]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[188]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[189]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[190]] = StringDecoder7.F("", (byte) 63, 70);
                        cachedLabels[constants[191]] = StringDecoder7.A("", (byte) 63, 65);
                        cachedLabels[constants[192]] = StringDecoder7.F("", (byte) 63, 70);
                        cachedLabels[constants[193]] = StringDecoder7.E("", (byte) 63, 69);
                        cachedLabels[constants[67]] = StringDecoder7.F("", (byte) 63, 70);
                        cachedLabels[constants[194]] = StringDecoder7.B("", (byte) 63, 66);
                        "".length();
                        if (StringDecoder7.B("", (byte) 63, 66).length() < 0) {
                            return;
                        }
                        break;
                    }
                case 2:
                    {
                        cachedLabels[constants[0]] = StringDecoder7.F("", (byte) 63, 70);
                        "".length();
                        // If the String StringDecoder7.C returns here has length 0, initStrings
                        // returns at once and skips any remaining steps. Otherwise case 2 has
                        // replaced only slot 0.
                        if (StringDecoder7.C("", (byte) 63, 67).length() == 0) {
                            return;
                        }
                        break;
                    }
                // Writes slot 0 the same way as case 2, but with no early-return test.
                case 4:
                    cachedLabels[constants[0]] = StringDecoder7.F("", (byte) 63, 70);
                    break;
                // Covers step 3 and every step above 4, which leave cachedLabels unchanged.
                default:
                    break;
            }
            // step advances before the test below, so an early return there leaves the method
            // after the current step has finished.
            step++;
            "".length();
            // Returns from initStrings when StringDecoder7.D's result has length 0, which would
            // end the loop after the first step whatever stepCount is.
            if (StringDecoder7.D("", (byte) 63, 68).length() == 0) {
                return;
            }
        }
        "".length();
        // Always false for the same reason as the other length < 0 tests, so the method finishes
        // here.
        if (StringDecoder7.C("", (byte) 63, 67).length() < 0) {
            return;
        }
    }

    // Bootstrap for dynamic call sites: links them to a static method of BootstrapHost.
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method on AuthMessenger itself. Its name and descriptor are
            // StringDecoder7 results, and the descriptor's classes resolve through AuthMessenger's
            // class loader. asType adapts the handle to the type requested, and MutableCallSite
            // allows the target to be replaced later through setTarget.
            return new MutableCallSite(lookup.findStatic(AuthMessenger.class,
                    StringDecoder7.C("", (byte) 17, 67),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 17, 70),
                            AuthMessenger.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A failure in the lookup, the descriptor parse or asType (for example
            // WrongMethodTypeException when the types cannot be converted) becomes a
            // RuntimeException. Its message joins two StringDecoder7 results with the call-site
            // name and type, and the original exception is kept as its cause.
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.F("", (byte) 17, 70)).append(name)
                    .append(StringDecoder7.D("", (byte) 17, 68))
                    .append(type.toString())), e);
        }
    }

    // From the piece AuthMessenger.3.java: the 195-entry constant table (the static block's
    // initConstants).
    // Fills the shared integer constant table.
    private static void initConstants() {
        // Sized 195 so that indices 0 to 194 exist. The static block reads up to 140 and
        // initStrings up to 194, so a smaller array makes class initialization throw
        // ArrayIndexOutOfBoundsException.
        constants = new int[195];
        // 0xDE ^ 0xC7 and 0x6B ^ 0x72 are both 0x19, so x & ~x clears every bit and constants[0]
        // is 0 whatever the last factor is.
        constants[0] = (0xde ^ 0xc7) & ~(0x6b ^ 0x72) & ~((0x52 ^ 0x1c) & ~(0xd2 ^ 0x9c));
        // 121 ^ 106 is 19 and 70 ^ 99 is 37, so constants[1] is 19 ^ 37 = 54.
        constants[1] = 121 ^ 106 ^ (70 ^ 99);
        // This entry and constants[3], [48], [143], [144] and [191] are built from lengths of
        // StringDecoder7 results. They are the only entries that cannot be worked out from
        // literals here, and constants[2] holds the negated length.
        constants[2] = -StringDecoder7.B("\u0185", (byte) 115, 66).length();
        constants[3] = StringDecoder7.D("\u052e", (byte) 115, 68).length();
        // 76 + 98 - 105 + 174 = 243. Used as an int shift distance it acts as 243 & 31 = 19.
        constants[4] = 76 + 98 - 105 + 174;
        constants[5] = ~0x306e & 0x20306e;
        constants[6] = 125 + 108 - 162 + 141;
        constants[7] = -(~0x4c72 & 0x7dfe) & (~0x4830 & 0x7fbb);
        // + and - bind tighter than ^, so this is (82 + 7 + 28 + 109) ^ (14 + 134 - 110 + 101) =
        // 226 ^ 139 = 105. The same reading applies to every entry that mixes sums with ^.
        constants[8] = 82 + 7 - -28 + 109 ^ 14 + 134 - 110 + 101;
        constants[9] = -(~0x1a & 0x357f) & (~0x282 & 0x1dd037e6);
        constants[10] = -(~0x43c0 & 0x7bdc) & (~0x4760 & 0x3c007f7b);
        constants[11] = ~0x1b9c & 0x20001b9c;
        constants[12] = ~0x1f9b & 0x281f9b;
        constants[13] = (55 ^ 116) + (187 ^ 151) - (223 ^ 133) + (18 ^ 108);
        constants[14] = -(~0x2c00 & 0x7d27) & (~0xcc9 & 0x60005def);
        constants[15] = -(~0x6300 & 0x6f77) & (~0x7000 & 0x7ff6);
        constants[16] = (110 ^ 112) + (47 + 99 - 78 + 125) - (0 + 21 - -131 + 1) + (21 + 1 - -80 + 27);
        // Inside the parentheses only 0x30000000 survives. Negating it gives the bit pattern
        // 0xD0000000, a shape several later entries use to leave a few high bits set.
        constants[17] = -(~0x305b & 0x3000305b);
        constants[18] = 5 + 83 - 60 + 99 + (86 + 90 - 124 + 135) - (38 + 189 - 84 + 76) + (39 ^ 90);
        constants[19] = -(~0x2004 & 0x77fd) & (~0x2800 & 0x10007ff8);
        constants[20] = -(~0x3a7 & 0x700003a7);
        constants[21] = -(~0x874 & 0x7eff) & (~0x150 & 0x500077da);
        constants[22] = -(~0x7080 & 0x7ef8) & (~0x6000 & 0x30006e77);
        // 17 ^ 112 is 97. As a right-shift distance it acts as 97 & 31 = 1.
        constants[23] = 17 ^ 112;
        constants[24] = ~0x3ecb & 0x1a03ecb;
        constants[25] = 11 + 161 - 63 + 136;
        constants[26] = ~0x75b2 & 0x380075b2;
        constants[27] = 34 ^ 27 ^ (102 ^ 37);
        // ~0 is all ones, so the first factor is -0x73B (low half 0xF8C5). ANDed with 0x7F3A, that
        // leaves 0x7800.
        constants[28] = -(~0 & 0x73b) & (~0x80 & 0x7fba);
        constants[29] = (72 ^ 1) + (127 + 128 - 126 + 23) - (52 + 19 - -25 + 37) + (138 + 72 - 112 + 45);
        constants[30] = 55 + 30 - -21 + 22;
        constants[31] = 52 ^ 6 ^ (132 ^ 149);
        constants[32] = -(~0x5128 & 0x5d29) & (~0x31d0 & 0x78003dd0);
        constants[33] = 152 + 77 - 45 + 18 ^ 178 + 173 - 271 + 118;
        constants[34] = (38 ^ 47) + (67 + 76 - 111 + 109) - (187 ^ 172) + (150 ^ 180);
        constants[35] = -(~0xa2 & 0x39b3) & (~0x40a8 & 0x200079ba);
        constants[36] = 219 + 26 - 53 + 45 ^ 16 + 120 - -2 + 38;
        constants[37] = -(~0x4b46 & 0x6fff) & (~0x1801 & 0x48003cb9);
        constants[38] = ~0x1c1a & 0x26001c1a;
        constants[39] = 103 ^ 126;
        constants[40] = 46 ^ 121;
        constants[41] = -(~0x1018 & 0x783f) & (~0x689 & 0x28006eaf);
        constants[42] = -(~0x3880 & 0x3e9e) & (~0x4000 & 0xee1d);
        constants[43] = 6 + 154 - 37 + 48;
        constants[44] = ~0x7e94 & 0x7ff4;
        constants[45] = (75 ^ 41) + (167 ^ 149) - (84 ^ 5) + (114 + 41 - 126 + 100);
        constants[46] = -(~0x6845 & 0x18006845);
        constants[47] = -(~0x4821 & 0x7e37) & (~0x68 & 0x1800367d);
        // The middle term subtracts a negated length, so a longer StringDecoder7.A result makes
        // constants[48] larger by the same amount.
        constants[48] = (74 ^ 12) + (69 ^ 39) - -StringDecoder7.A("\u0185", (byte) 115, 65).length() + (143 ^ 174);
        constants[49] = ~0x5e & 0x4000005e;
        constants[50] = -(~0x4005 & 0x6857) & (~0x440e & 0x6f7f);
        constants[51] = 0x24 ^ 1;
        constants[52] = 45 + 6 - -20 + 61;
        constants[53] = ~0x7167 & 0x58007167;
        constants[54] = -(~0x323e & 0x2800323e);
        constants[55] = -(-(~0x680c & 0x7edf) & (~0x280c & 0x48003ede));
        constants[56] = ~7 & 0x1f07;
        constants[57] = 87 + 166 - 128 + 66 ^ 93 + 26 - -18 + 14;
        constants[58] = -(~7 & 0x7f7f) & (~0x88 & 0x4007fff);
        constants[59] = -(-(~0x39 & 0x37f9) & (~0x800 & 0x7c003fbf));
        constants[60] = 1 ^ 0x78 ^ (0xb4 ^ 0x91);
        constants[61] = -(-(~0x52a5 & 0x5eef) & (~0x3a2 & 0x3c000feb));
        constants[62] = -(~0x3060 & 0x7efe) & (~0x2122 & 0x24006fbf);
        constants[63] = -(~0x4f19 & 0x5c004f19);
        constants[64] = 0x9c ^ 0xba;
        constants[65] = 0xc4 ^ 0xa4;
        constants[66] = ~0x121c & 0x1bdc;
        constants[67] = 0x4d ^ 0xb;
        constants[68] = -(~0xa0 & 0x36be) & (~0x822 & 0xa003e3f);
        constants[69] = 98 + 68 - 78 + 94;
        constants[70] = ~0x7066 & 0x527066;
        constants[71] = 63 + 48 - 1 + 23 + (72 + 16 - -12 + 70) - (0 + 4 - -180 + 22) + (0xe ^ 0x7e);
        constants[72] = 138 + 187 - 195 + 125;
        constants[73] = ~0x18b5 & 0x540018b5;
        constants[74] = ~0x1091 & 0x3b91;
        constants[75] = 79 + 140 - 194 + 166 + (172 + 106 - 233 + 141) - (153 + 53 - 184 + 138) + (0x94 ^ 0x9b);
        constants[76] = ~0x2be9 & 0x34002be9;
        constants[77] = -(~0xefa & 0x4c000efa);
        constants[78] = ~0x4752 & 0x70004753;
        constants[79] = 117 + 138 - 129 + 40 ^ 59 + 118 - 174 + 154;
        constants[80] = ~0x421b & 0x47fb;
        constants[81] = 0 + 16 - -115 + 34;
        constants[82] = 91 ^ 12 ^ (143 ^ 166);
        constants[83] = ~0x275d & 0xc4275d;
        constants[84] = 11 ^ 89;
        constants[85] = 79 + 134 - 103 + 65 + (24 ^ 55) - (148 + 68 - 95 + 44) + (24 ^ 100);
        constants[86] = -(~0x67b1 & 0x100067b1);
        constants[87] = 179 + 151 - 282 + 139;
        constants[88] = -(~0x86 & 0x57d6) & (~0xa0 & 0x1d7ef);
        constants[89] = 24 ^ 86;
        constants[90] = -(~0x4630 & 0x5fbc) & (~0x4660 & 0x4c005feb);
        constants[91] = 155 ^ 168;
        constants[92] = -(~0x301 & 0x53df) & (~0x2b02 & 0x2c007bdf);
        constants[93] = -(~0x3206 & 0x374f) & (~0x1886 & 0x3501dce);
        constants[94] = 7 ^ 64 ^ (209 ^ 194);
        constants[95] = -(~0x84 & 0x2fe5) & (~0x408a & 0xd806fea);
        constants[96] = (67 ^ 13) + (33 ^ 15) - -(62 ^ 117) + (77 ^ 98);
        constants[97] = -(~0x4460 & 0x14004460);
        constants[98] = ~0x10e & 0x710e;
        constants[99] = 126 ^ 119;
        constants[100] = ~0x145 & 0x1dc5;
        constants[101] = 81 + 104 - 106 + 56;
        constants[102] = (160 ^ 148) + (56 ^ 44) - -(15 ^ 55) + (38 ^ 21);
        constants[103] = -(~0xd3 & 0x4eff) & (~0x1000 & 0x745e2b);
        constants[104] = -(-(~0x282 & 0x77bf) & (~0xa81 & 0x24007fbd));
        constants[105] = 133 + 1 - -26 + 3;
        constants[106] = ~0x2818 & 0x2bd8;
        constants[107] = 0xcc ^ 0xa8 ^ (0x4d ^ 0x31);
        constants[108] = 0xed ^ 0x8f;
        constants[109] = -(~0 & 0x1fffffff);
        constants[110] = 0x36 ^ 0x57 ^ (0x5c ^ 0x66);
        constants[111] = -(~0x10c & 0x4400010c);
        constants[112] = ~0x6ddb & 0x7c006ddb;
        constants[113] = -(~0x38f & 0x400038f);
        constants[114] = ~0x1112 & 0x1912;
        constants[115] = 0x6e ^ 0x6b;
        constants[116] = -(~0x7d36 & 0x7e007d36);
        constants[117] = ~0x2d21 & 0x42002d21;
        constants[118] = ~0x4a13 & 0x4304a13;
        constants[119] = 205 + 173 - 360 + 226;
        constants[120] = 63 + 28 - 65 + 109 + (87 + 138 - 198 + 113) - (192 + 92 - 197 + 139) + (12 + 13 - -72 + 34);
        constants[121] = -(~0x4011 & 0x7cfb) & (~0x4210 & 0x117ef9);
        constants[122] = 0x7f ^ 0x2e ^ (0xdb ^ 0x84);
        constants[123] = -(~0x7a72 & 0x5e007a72);
        constants[124] = ~0x1fc7 & 0x1181fc7;
        constants[125] = 20 + 13 - -51 + 45 ^ 162 + 111 - 202 + 108;
        constants[126] = -(~0x4101 & 0x5159) & (~0x820 & 0x5f77);
        constants[127] = 43 + 119 - 157 + 131;
        constants[128] = -(~0x14 & 0x6e14) & (~0 & 0x2406dff);
        constants[129] = -(~0xd28 & 0x1dbd) & (~0x4901 & 0x7d95);
        constants[130] = 0x33 ^ 0x54;
        constants[131] = ~0x554e & 0x300554e;
        constants[132] = 46 + 67 - 51 + 122;
        constants[133] = 0x2f ^ 0x16;
        constants[134] = -(-(~0x2088 & 0x758f) & (~0x2051 & 0x2a007557));
        constants[135] = ~0x7346 & 0xf346;
        constants[136] = 29 + 118 - 36 + 32;
        constants[137] = -(~0xa00 & 0x6e14) & (~0x1840 & 0x7f7b);
        constants[138] = 76 + 71 - 120 + 104;
        constants[139] = (55 ^ 98) + (109 + 72 - 99 + 56) - (117 + 132 - 126 + 44) + (4 + 117 - 55 + 68);
        constants[140] = -(~0x5b0e & 0x62005b0e);
        // 0x4E ^ 0x46 = 8. It is the key length in initStrings and decrypt and, multiplied by the
        // byte index, the shift step that splits a long into key bytes.
        constants[141] = 0x4e ^ 0x46;
        // 1 ^ 0x4C is 0x4D and 0xD9 ^ 0xAC is 0x75, so this is 0x38 = 56, the shift that brings a
        // long's top byte down to the low byte.
        constants[142] = 1 ^ 0x4c ^ (0xd9 ^ 0xac);
        // Passed as the opmode to Cipher.init in both initStrings and decrypt, so this length
        // decides which Cipher mode both of them select.
        constants[143] = StringDecoder7.C("\u052e\u052f", (byte) 115, 67).length();
        constants[144] = StringDecoder7.E("\u054f\u0550\u0551", (byte) 115, 69).length();
        constants[145] = 0x27 ^ 0x23;
        constants[146] = 0xda ^ 0xc6 ^ (0xdb ^ 0xc1);
        constants[147] = 0x86 ^ 0x81;
        constants[148] = 88 + 170 - 180 + 102 ^ 140 + 77 - 114 + 87;
        constants[149] = 0x71 ^ 0x7a;
        constants[150] = 0x30 ^ 0x37 ^ (0x89 ^ 0x83);
        constants[151] = 79 + 105 - 90 + 76 ^ 123 + 4 - -9 + 29;
        constants[152] = 0xb6 ^ 0xa6;
        constants[153] = 0x17 ^ 0x29 ^ (0x41 ^ 0x6e);
        constants[154] = 0xb5 ^ 0xa7;
        constants[155] = 0x3e ^ 0x71 ^ (0x32 ^ 0x6e);
        constants[156] = 150 + 171 - 274 + 134 ^ 79 + 8 - -5 + 69;
        constants[157] = 0xaf ^ 0xba;
        constants[158] = 0xa ^ 0x1c;
        constants[159] = 0x13 ^ 4;
        constants[160] = 0xbb ^ 0xa1;
        constants[161] = 162 + 5 - 30 + 46 ^ 74 + 20 - -23 + 55;
        constants[162] = 0x1a ^ 0x35 ^ (0x6f ^ 0x5c);
        constants[163] = 0x34 ^ 0x29;
        constants[164] = 9 ^ 0x23 ^ (0x81 ^ 0xb5);
        constants[165] = 0x78 ^ 0x67;
        constants[166] = 0xa7 ^ 0x87;
        constants[167] = 106 + 14 - 21 + 128 ^ 173 + 61 - 75 + 35;
        constants[168] = 0xb5 ^ 0x89 ^ (0x44 ^ 0x5a);
        constants[169] = 0x85 ^ 0xa1;
        constants[170] = 0xc ^ 0x2b;
        constants[171] = 0x32 ^ 0x6d ^ (0xa ^ 0x7c);
        constants[172] = 68 + 57 - 73 + 91 ^ 65 + 6 - -92 + 2;
        constants[173] = 0x2f ^ 4;
        constants[174] = 70 + 141 - 28 + 0 ^ 101 + 58 - 89 + 85;
        constants[175] = 155 + 17 - 148 + 149 ^ 72 + 24 - 70 + 102;
        constants[176] = 0x72 ^ 0x5c;
        constants[177] = 0x47 ^ 0x68;
        constants[178] = 0x3e ^ 0xe;
        constants[179] = 0x5f ^ 0x6e;
        constants[180] = 9 ^ 0x3d;
        constants[181] = 0x16 ^ 0x23;
        constants[182] = 0x1f ^ 0x7b ^ (0x22 ^ 0x71);
        constants[183] = 5 + 48 - 8 + 91 ^ 11 + 84 - 71 + 154;
        constants[184] = 0xd0 ^ 0xc0 ^ (0xf ^ 0x23);
        constants[185] = 0x5e ^ 0x63;
        constants[186] = 66 + 18 - 75 + 122 ^ 130 + 32 - 83 + 110;
        constants[187] = 0x24 ^ 0x1b;
        constants[188] = 0xb9 ^ 0xbd ^ (0x29 ^ 0x6d);
        constants[189] = 188 + 79 - 153 + 99 ^ 74 + 5 - 29 + 98;
        constants[190] = 0xf9 ^ 0xbb;
        // The length of a StringDecoder7.D result XORed with 0xF7 ^ 0xB5 = 0x42 = 66.
        constants[191] = StringDecoder7.D("\u052e", (byte) 115, 68).length() ^ (0xf7 ^ 0xb5);
        constants[192] = 0x9b ^ 0xb2 ^ (0x39 ^ 0x54);
        constants[193] = 0xee ^ 0xb4 ^ (0x71 ^ 0x6e);
        // (214 + 105 - 298 + 207) ^ (18 + 103 + 5 + 37) = 228 ^ 163 = 71.
        constants[194] = 214 + 105 - 298 + 207 ^ 18 + 103 - -5 + 37;
    }

    // From the piece StringResolver.2.java (the same class under another name): the string decryptor.
    /*
     * Decrypts the entry at the given index with DES, using a key built from the
     * seed value, and caches the result for later calls.
     */
    private static String decrypt(int stringName, long key)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {

        // key is XORed with 0x15 and with the 64-bit mask initStrings also applies, so only the
        // low byte's bits 0x15 make this mixing differ from that method's.
        long k = key ^ 0x15L ^ 0x9d9dd7c554feadc2L;

        // k is computed before this test but used only on a miss, so once an index is cached, its
        // text comes back for any key argument.
        if (cachedStrings[stringName] == null) {
            Cipher desCipher;
            SecretKeyFactory keyFactory;
            try {
                // The transformation and algorithm names are StringDecoder7 results. Any exception
                // from either getInstance call is replaced below by a RuntimeException built from
                // a StringDecoder7 message alone.
                desCipher = Cipher.getInstance(StringDecoder7.A("\u0145\u0147\u0156\u0133\u0148\u0148\u014a\u0137\u0159\u0155\u014e\u015f\u0142\u015e\u0170\u0174\u0175\u017b\u0181\u017b",
                        (byte) 65, 65));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("\u0541\u0543\u0552",
                        (byte) 65, 69));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0164\u0171\u0170\u0133\u0173\u016f\u016a\u0173\u017e\u016d\u013a\u0178\u017c\u0175\u0178\u017e\u0140\u04b8\u04dc\u04d3\u04db\u04db\u04cb\u04d1\u04df\u04bd\u04c1",
                        (byte) 65, 65));
            }
            "".length();
            // 0x3A ^ 0x1B ^ (0xA9 ^ 0x8C) is 0x21 ^ 0x25 = 4, so the method returns null, caching
            // nothing, when StringDecoder7.E's result here has more than four characters.
            if (StringDecoder7.E("\u051d\u051e", (byte) 65, 69).length()
                    > (0x3a ^ 0x1b ^ (0xa9 ^ 0x8c))) {
                return null;
            }

            // constants[141] is 8, the byte count DESKeySpec reads.
            byte[] keyBytes = new byte[constants[141]];
            // constants[0] is 0 and constants[142] is 56, so slot 0 holds the most significant
            // byte of k.
            keyBytes[constants[0]] = (byte) (k >>> constants[142]);

            // Starts at constants[3], so the bytes below that index other than slot 0 keep their
            // initial value.
            int i = constants[3];
            while (i < constants[141]) {
                // For i = 1, k << 8 drops the top byte and >>> 56 brings the next byte down. At i
                // = 7 the shift of 56 leaves the lowest byte of k, so a loop starting at 1 lays k
                // out in big-endian order.
                keyBytes[i] = (byte) (k << i * constants[141] >>> constants[142]);
                i++;
                "".length();
                // Both lengths are at least 0, so n <= -m holds only when both results are empty.
                // In that case the method returns null before finishing the key, and cachedStrings
                // stays unchanged.
                if (StringDecoder7.A("\u0121\u0122\u0123", (byte) 65, 65).length()
                        <= -StringDecoder7.B("\u0121", (byte) 65, 66).length()) {
                    return null;
                }
            }

            // Uses the same opmode and IV length as initStrings. generateSecret throws
            // InvalidKeySpecException when the factory's algorithm does not accept a DESKeySpec.
            desCipher.init(constants[143], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants[141]]));

            // The label at the same index is Base64-decoded, processed in one doFinal call and
            // read as UTF-8. Text that is not Base64 throws IllegalArgumentException, and any
            // failure here leaves the slot null, so a later call tries again.
            cachedStrings[stringName] = new String(desCipher.doFinal(Base64.getDecoder()
                    .decode(cachedLabels[stringName])), StandardCharsets.UTF_8);
        }
        // Returns the cached text, whether this call stored it or an earlier one did.
        return cachedStrings[stringName];
    }

    // From the piece StringResolver.3.java: text sites 0-36 and the bootstrap handle and types.
    // Each siteCall method binds its call site through bootstrapHandle() on first use,
    // keeps it (or the linkage failure) in its cell and then invokes its target.
    private static String resolveText0(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(0);
        // A null cell means no link attempt has been stored yet. Once the cell holds a site or an
        // error, every later call skips this block.
        if (slot == null) {
            try {
                // bootstrapHandle can throw the LinkageError it cached for cell 1. The catch below
                // stores that error in this cell too, so a failed bootstrap lookup makes this site
                // fail from then on.
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                // site passes (lookup, name, type) to the bootstrap and compares the third
                // element, siteType(), with the returned target's type. A stored site is therefore
                // known to have type (int, long) String.
                CallSite site = CallSiteCell.site(bootstrap, lookup, "50216752", siteType());
                slot = CallSiteCell.keep(0, site, null);
            } catch (LinkageError cached) {
                // Only LinkageError is stored. site turns every non-Error failure into
                // BootstrapMethodError, which is a LinkageError, while other Errors such as
                // OutOfMemoryError leave the cell empty, so the next call tries again.
                slot = CallSiteCell.keep(0, null, cached);
            }
        }
        try {
            // get throws a stored LinkageError, which the catch below passes on unchanged.
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            // invokeExact needs the call's static type to match the target exactly. The String
            // cast and the int and long argument types must stay as written, or the call throws
            // WrongMethodTypeException.
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            // pass always throws, so the throw keyword only satisfies the compiler. A checked
            // exception from the target leaves this method even though the method declares none.
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * Resolves the static method _1943438067 of AuthMessenger, with the type from bootstrapType,
     * once for the whole class and keeps it in cell 1. Every resolveText method reads this handle
     * before linking its own site.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell slot = CallSiteCell.cells.get(1);
        if (slot == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType bootstrapType = bootstrapType();
                // findStatic throws NoSuchMethodException when no static method with that name and
                // exact type exists, and IllegalAccessException when the lookup cannot reach it.
                // Both are ReflectiveOperationException.
                MethodHandle resolved = lookup.findStatic(AuthMessenger.class, "_1943438067", bootstrapType);
                slot = CallSiteCell.keep(1, resolved, null);
            } catch (ReflectiveOperationException cached) {
                // failure converts the reflective exception into the matching LinkageError, so it
                // can be stored and rethrown like the other linkage failures.
                slot = CallSiteCell.keep(1, null, CallSiteCell.failure(cached));
            } catch (LinkageError cached) {
                // A LinkageError from findStatic itself, such as a class that fails to load while
                // resolving the type, is stored as it is.
                slot = CallSiteCell.keep(1, null, cached);
            }
        }
        // Throws a stored error on this call and on every later one.
        return (MethodHandle) slot.get();
    }

    /**
     * The bootstrap signature is (Lookup, String, MethodType) returning Object. findStatic matches
     * types exactly, so the target method must declare these parameter and return types.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {
                MethodHandles.Lookup.class, String.class, MethodType.class
        });
    }

    /**
     * Every call site in this class has type (int, long) String. CallSiteCell.site rejects a
     * bootstrap result whose target type differs, and each invokeExact call relies on this same
     * type.
     */
    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class<?>[] {
                int.class, long.class
        });
    }

    /**
     * Uses cell 2, one above its number, because cell 1 holds the bootstrap handle. Only the cell
     * index and the name argument differ from resolveText0. checkPassword uses its text as the
     * first title's subtitle when sendKey is true.
     */
    private static String resolveText1(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(2);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "1456986545", siteType());
                slot = CallSiteCell.keep(2, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(2, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * Uses cell 3. In checkPassword its text follows charKey in the first title's subtitle when
     * sendKey is false, after resolveText3's text.
     */
    private static String resolveText2(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(3);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "1416217791", siteType());
                slot = CallSiteCell.keep(3, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(3, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText3(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(4);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "284821250", siteType());
                slot = CallSiteCell.keep(4, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(4, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText4(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(5);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "1748809158", siteType());
                slot = CallSiteCell.keep(5, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(5, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText5(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(6);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "1451799504", siteType());
                slot = CallSiteCell.keep(6, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(6, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText6(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(7);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-1018688170", siteType());
                slot = CallSiteCell.keep(7, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(7, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText7(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(8);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "2073925343", siteType());
                slot = CallSiteCell.keep(8, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(8, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText8(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(9);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-54486153", siteType());
                slot = CallSiteCell.keep(9, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(9, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText9(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(10);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-1215661532", siteType());
                slot = CallSiteCell.keep(10, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(10, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * Uses cell 11. checkPassword places its text after charKey in the wrong-length message when
     * sendKey is false.
     */
    private static String resolveText10(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(11);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "200253622", siteType());
                slot = CallSiteCell.keep(11, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(11, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText11(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(12);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-908052633", siteType());
                slot = CallSiteCell.keep(12, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(12, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText12(int id, long tick) {
        // Uses cell 13. checkPassword calls it only on the wrong-length path and only for an
        // AuthPlayer sender, so its site may stay unlinked through a whole run.
        CallSiteCell slot = CallSiteCell.cells.get(13);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "342844902", siteType());
                slot = CallSiteCell.keep(13, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(13, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText13(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(14);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-1973161669", siteType());
                slot = CallSiteCell.keep(14, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(14, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText14(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(15);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-518443870", siteType());
                slot = CallSiteCell.keep(15, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(15, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText15(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(16);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-1365053019", siteType());
                slot = CallSiteCell.keep(16, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(16, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText16(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(17);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "1344567507", siteType());
                slot = CallSiteCell.keep(17, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(17, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText17(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(18);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-103296574", siteType());
                slot = CallSiteCell.keep(18, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(18, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText18(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(19);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-851650731", siteType());
                slot = CallSiteCell.keep(19, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(19, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * Uses cell 20. checkPassword sends its text as the second line of the rejected-password reply
     * when sendKey is true.
     */
    private static String resolveText19(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(20);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "1628222706", siteType());
                slot = CallSiteCell.keep(20, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(20, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText20(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(21);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-976503731", siteType());
                slot = CallSiteCell.keep(21, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(21, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText21(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(22);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "75845999", siteType());
                slot = CallSiteCell.keep(22, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(22, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText22(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(23);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-1803664900", siteType());
                slot = CallSiteCell.keep(23, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(23, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText23(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(24);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "407992720", siteType());
                slot = CallSiteCell.keep(24, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(24, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText24(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(25);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "1814572190", siteType());
                slot = CallSiteCell.keep(25, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(25, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText25(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(26);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-675173621", siteType());
                slot = CallSiteCell.keep(26, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(26, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText26(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(27);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "1742185428", siteType());
                slot = CallSiteCell.keep(27, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(27, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText27(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(28);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "230679583", siteType());
                slot = CallSiteCell.keep(28, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(28, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText28(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(29);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-839683775", siteType());
                slot = CallSiteCell.keep(29, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(29, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * Uses cell 30. checkPassword puts its text before charKey in the first matched-password line
     * when sendKey is false.
     */
    private static String resolveText29(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(30);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-1274933480", siteType());
                slot = CallSiteCell.keep(30, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(30, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText30(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(31);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "892457348", siteType());
                slot = CallSiteCell.keep(31, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(31, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText31(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(32);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "1288726773", siteType());
                slot = CallSiteCell.keep(32, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(32, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText32(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(33);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "314535590", siteType());
                slot = CallSiteCell.keep(33, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(33, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText33(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(34);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-1583515233", siteType());
                slot = CallSiteCell.keep(34, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(34, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText34(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(35);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "1706249588", siteType());
                slot = CallSiteCell.keep(35, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(35, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    private static String resolveText35(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(36);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "94464938", siteType());
                slot = CallSiteCell.keep(36, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(36, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    /**
     * Uses cell 37. It is the last site linked step by step like this; resolveText37 onward
     * perform the same linking in one expression.
     */
    private static String resolveText36(int id, long tick) {
        CallSiteCell slot = CallSiteCell.cells.get(37);
        if (slot == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite site = CallSiteCell.site(bootstrap, lookup, "-2000073942", siteType());
                slot = CallSiteCell.keep(37, site, null);
            } catch (LinkageError cached) {
                slot = CallSiteCell.keep(37, null, cached);
            }
        }
        try {
            CallSite cached = (CallSite) slot.get();
            MethodHandle target = cached.getTarget();
            return (String) target.invokeExact(id, tick);
        } catch (Throwable cached) {
            throw CallSiteCell.pass(cached);
        }
    }

    // From the piece StringResolver.4.java: the call-site cache and text sites 37-71.
    // One lazily linked call site per slot; a linkage failure is kept and thrown again on every use.
    private static final class CallSiteCell {
        /**
         * 73 cells: 0 for resolveText0, 1 for the bootstrap handle, and 2 to 72 for resolveText1
         * to resolveText71. An index outside 0 to 72 throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(73);
        /**
         * A CallSite in the resolveText cells and a MethodHandle in cell 1; null when error is
         * set.
         */
        final Object value;
        /**
         * Non-null only for a failed link. get throws this same instance every time, so its stack
         * trace shows where the first failure happened, not the later caller.
         */
        final LinkageError error;

        CallSiteCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // The first cell stored for a slot wins; later callers get that one.
        static CallSiteCell keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet succeeds only while the slot is still null, and a losing caller's new
            // cell is dropped. The cell returned is whichever was stored first, which can hold an
            // error even though this caller linked successfully, or the reverse.
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            // The error is checked first, so a cell that records a failure never yields its value.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap and checks that it produced a CallSite whose target type equals
         * arguments[2]; Errors pass through unchanged, and every other throwable becomes a
         * BootstrapMethodError.
         */
        // Returns CallSite: the sites 0-36 (from StringResolver.3.java) store the result as one.
        static CallSite site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // invokeWithArguments spreads the array over the bootstrap's parameters and adapts
                // types as asType would. The array length must therefore match the bootstrap's
                // parameter count unless the bootstrap is variable-arity.
                final Object made = bootstrap.invokeWithArguments(arguments);
                // The ClassCastException thrown here is caught by the Throwable clause below, so
                // callers see a BootstrapMethodError with it as the cause. A null result fails
                // this test too.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // MethodType.equals compares the return and parameter types exactly. A mismatch
                // also ends as a BootstrapMethodError, wrapping the WrongMethodTypeException.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return (CallSite) made;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Variant for constant values. It checks that the bootstrap takes at least two parameters
         * with Lookup first, then passes the bootstrap's result through an identity handle of the
         * class in arguments[2], which casts the value or unboxes it for a primitive class. A
         * failed cast becomes BootstrapMethodError.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // The BootstrapMethodError thrown here is an Error, so the first catch rethrows it
                // without wrapping.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError that can be stored. A LinkageError cause is
         * returned as it is; otherwise the exception type decides, so NoSuchMethodException
         * becomes NoSuchMethodError, IllegalAccessException becomes IllegalAccessError, and any
         * other type becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Default for subtypes the tests below do not name. Each test replaces it, and at most
            // one can match, since those three exception classes do not extend one another.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the reflective exception's own cause when it has one, otherwise the
            // exception itself. initCause is allowed here because each error above was built with
            // only a message.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The cast to the type variable is erased to Throwable, so the original object is thrown
         * unchanged. At each call T is inferred as RuntimeException, so callers need no throws
         * clause, and the declared return type lets them write throw pass(x).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Same steps as resolveText0, using cell 38. checkPassword stores its text as the value of the
     * second cache entry in the no-match write.
     */
    private static String resolveText37(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(38);
        if (linked == null) {
            try {
                // The null check and keep are not one atomic step, so two threads can both run the
                // bootstrap; only the cell stored first is used and the other call site is
                // dropped. siteType() is arguments[2], which site compares with the target's
                // type.
                linked = CallSiteCell.keep(38, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1731748480", siteType()), null);
            } catch (final LinkageError error) {
                // Stores a LinkageError from bootstrapHandle, from site or from a bootstrap
                // failure cached earlier, so this site then fails on every call.
                linked = CallSiteCell.keep(38, null, error);
            }
        }
        try {
            // The String cast and the int and long arguments must match siteType() exactly for
            // invokeExact to accept the call.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cell 39. Its text follows charKey in the cache key under which the no-match write
     * stores the password.
     */
    private static String resolveText38(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(39, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "78890794", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText39(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(40, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1499263272", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText40(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(41, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-56743308", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText41(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(42, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-616114118", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText42(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(43, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1769807051", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText43(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(44, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "572916960", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText44(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(45, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "769631760", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cell 46. checkPassword uses its text as the fifth title's subtitle when sendKey is
     * true.
     */
    private static String resolveText45(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(46, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1813606250", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText46(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(47, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-298228637", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText47(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(48, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1572426135", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText48(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(49, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "814403743", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText49(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(50, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "461422597", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText50(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(51, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-233409764", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText51(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(52, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-375346437", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cell 53. It supplies the second line of the code-2 reply when sendKey is true.
     */
    private static String resolveText52(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(53, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "2085706815", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText53(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(54, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1542939608", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText54(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(55, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "847798998", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText55(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(56, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-180296688", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText56(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(57, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1031087352", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(57, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText57(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(58, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1529652332", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(58, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText58(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(59);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(59, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-179774350", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(59, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cell 60. Its text follows charKey in the code-4 reply when sendKey is true.
     */
    private static String resolveText59(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(60);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(60, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-795914017", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText60(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(61);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(61, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1915052412", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(61, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText61(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(62);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(62, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1304605952", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(62, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText62(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(63);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(63, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1720928437", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(63, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText63(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(64);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(64, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1482434162", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(64, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText64(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(65);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(65, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "867819072", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(65, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText65(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(66);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(66, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "83290543", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(66, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cell 67. Its text comes before charKey in the code-5 reply when sendKey is false.
     */
    private static String resolveText66(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(67);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(67, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-569099528", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(67, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText67(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(68);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(68, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1764198572", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(68, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText68(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(69);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(69, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "140542627", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(69, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText69(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(70);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(70, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-884309775", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(70, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String resolveText70(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(71);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(71, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "959301164", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(71, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Uses cell 72, the last index of the 73-cell array. Its text comes before charKey in the
     * sixth title's subtitle when sendKey is false.
     */
    private static String resolveText71(final int key, final long nonce) {
        CallSiteCell linked = CallSiteCell.cells.get(72);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(72, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1911132428", siteType()), null);
            } catch (final LinkageError error) {
                linked = CallSiteCell.keep(72, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, nonce);
        } catch (final Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // From the piece AuthMessenger.4.java: checkPassword, the one job of the class.
    public static void checkPassword(PlatformPlugin<?> plugin, Nameable sender, String password, boolean sendKey, boolean sendMessage) {
        // Sent before any check, to AuthPlayer senders only. The title is resolveText0's text; the
        // subtitle is resolveText1's when sendKey is true, otherwise resolveText3's and
        // resolveText2's joined by charKey.
        if (sender instanceof AuthPlayer) {
((AuthPlayer) sender).sendTitle(resolveText0(TEXT0_SEED, TEXT0_KEY), sendKey ? resolveText1(TEXT1_SEED_A & TEXT1_SEED_B, TEXT1_KEY)
                    : resolveText3(TEXT3_SEED, TEXT3_KEY) + charKey + resolveText2(TEXT2_SEED, TEXT2_KEY_A ^ TEXT2_KEY_B), TITLE1_FADE_IN, TITLE1_STAY, TITLE1_FADE_OUT);
        }

        // Every sender gets this line, player or not. sendKey again chooses between two pairs of
        // texts joined by charKey.
        sender.add(sendKey ? resolveText5(TEXT5_SEED, TEXT5_KEY_A ^ TEXT5_KEY_B) + charKey + resolveText4(TEXT4_SEED, TEXT4_KEY_A ^ TEXT4_KEY_B)
                    : resolveText7(TEXT7_SEED, TEXT7_KEY_A ^ TEXT7_KEY_B) + charKey + resolveText6(TEXT6_SEED, TEXT6_KEY_A ^ TEXT6_KEY_B));

        // A null password throws NullPointerException here. Any length other than REQUIRED_LENGTH
        // skips the cache lookup and the validator.
        if (password.length() != REQUIRED_LENGTH) {
            // Wrong-length reply: the texts of resolveText9 and resolveText8 when sendKey is true,
            // otherwise those of resolveText11 and resolveText10.
            sender.add(sendKey ? resolveText9(TEXT9_SEED, TEXT9_KEY_A ^ TEXT9_KEY_B) + charKey + resolveText8(TEXT8_SEED, TEXT8_KEY_A ^ TEXT8_KEY_B)
                        : resolveText11(TEXT11_SEED, TEXT11_KEY) + charKey + resolveText10(TEXT10_SEED, TEXT10_KEY_A ^ TEXT10_KEY_B));
            // Players also get the second title with TITLE2 timings; other senders get only the
            // message.
            if (sender instanceof AuthPlayer) {
                ((AuthPlayer) sender).sendTitle(resolveText12(TEXT12_SEED_A & TEXT12_SEED_B, TEXT12_KEY), sendKey
                        ? resolveText14(TEXT14_SEED, TEXT14_KEY_A ^ TEXT14_KEY_B) + charKey
                        + resolveText13(TEXT13_SEED, TEXT13_KEY)
                                : resolveText16(TEXT16_SEED, TEXT16_KEY_A ^ TEXT16_KEY_B) + charKey
                                        + resolveText15(TEXT15_SEED, TEXT15_KEY_A ^ TEXT15_KEY_B),

                        TITLE2_FADE_IN, TITLE2_STAY, TITLE2_FADE_OUT);
            }
        }

        else {
            // Read before validation under a key from resolveText17. If the cache returns null, an
            // accepted password in the success range goes to the two-entry write instead of the
            // match path.
            String birthday = plugin.getCache().getCache().get(resolveText17(TEXT17_SEED, TEXT17_KEY_A ^ TEXT17_KEY_B));
            // validate runs first, and its outcome is then read through getStatus and getResult.
            // Each read calls getValidator() again, so the outcome seen depends on it returning
            // the validator that just ran.
            plugin.getValidator().validate(password);
            // A rejected password gets two messages and, for players, the third title. Nothing is
            // written to the cache on this path.
            if (!plugin.getValidator().getStatus().isAccepted()) {
                // sendKey true sends the texts of resolveText18 and resolveText19, and false those
                // of resolveText20 and resolveText21, as two separate lines.
                if (sendKey) {
                    sender.add(resolveText18(TEXT18_SEED, TEXT18_KEY_A ^ TEXT18_KEY_B));
                    sender.add(
resolveText19(TEXT19_SEED_A & TEXT19_SEED_B, TEXT19_KEY));
                } else {
                    sender.add(resolveText20(TEXT20_SEED, TEXT20_KEY_A ^ TEXT20_KEY_B));
                    sender.add(
                            resolveText21(TEXT21_SEED, TEXT21_KEY_A ^ TEXT21_KEY_B));
                }

                // The subtitle here is a single text, resolveText23's or resolveText24's, with no
                // charKey.
                if (sender instanceof AuthPlayer) {
                    ((AuthPlayer) sender).sendTitle(
resolveText22(TEXT22_SEED, TEXT22_KEY_A ^ TEXT22_KEY_B),
                            sendKey ? resolveText23(TEXT23_SEED, TEXT23_KEY_A ^ TEXT23_KEY_B)
                                    : resolveText24(TEXT24_SEED, TEXT24_KEY),
                            TITLE3_FADE_IN, TITLE3_STAY, TITLE3_FADE_OUT);
                }
            } else {
                // Read only once the status is accepted. It chooses between the storing branch and
                // the switch below.
                int index = plugin.getValidator().getResult().getCode();
                // Both bounds are exclusive. If STATUS_LIMIT were 5, codes 1 to 4 would come here,
                // and 0, 5 and negative codes would go to the switch.
                if (index > 0 && index < STATUS_LIMIT) {
                    // the password matches the stored value
                    if (birthday != null && birthday.equalsIgnoreCase(password)) {
                        // Match path: two messages chosen by sendKey, then the cache write, then
                        // the fourth title. equalsIgnoreCase lets the match ignore letter case.
                        if (sendKey) {
                            sender.add(
resolveText26(TEXT26_SEED, TEXT26_KEY) + charKey + resolveText25(TEXT25_SEED, TEXT25_KEY_A ^ TEXT25_KEY_B));
                            sender.add(resolveText27(TEXT27_SEED, TEXT27_KEY_A ^ TEXT27_KEY_B));
                        } else {
                            sender.add(
resolveText29(TEXT29_SEED, TEXT29_KEY) + charKey + resolveText28(TEXT28_SEED, TEXT28_KEY_A ^ TEXT28_KEY_B));
                            sender.add(resolveText30(TEXT30_SEED_A & TEXT30_SEED_B, TEXT30_KEY));
                        }

                        // Stores the password under resolveText31's text followed by charKey and
                        // saves before any title is sent, so a later failure in sendTitle does not
                        // undo the write.
                        plugin.getCache().getCache().put(resolveText31(TEXT31_SEED, TEXT31_KEY) + charKey, password)
                                .save();

                        if (sender instanceof AuthPlayer) {
                            ((AuthPlayer) sender).sendTitle(resolveText32(TEXT32_SEED_A & TEXT32_SEED_B, TEXT32_KEY),
                                    sendKey ? resolveText33(TEXT33_SEED, TEXT33_KEY_A ^ TEXT33_KEY_B)
                                            : resolveText34(TEXT34_SEED, TEXT34_KEY_A ^ TEXT34_KEY_B),
                                    TITLE4_FADE_IN, TITLE4_STAY, TITLE4_FADE_OUT);
                        }

                        // Without this return the matched case would also run the two-entry write
                        // and the fifth title below.
                        return;
                    }

                    // No match, or nothing stored. The password goes under resolveText39 + charKey
                    // + resolveText38, and resolveText37's text goes under resolveText36 + charKey
                    // + resolveText35; one save call writes both.
                    plugin.getCache().getCache()
.put(resolveText39(TEXT39_SEED, TEXT39_KEY) + charKey + resolveText38(TEXT38_SEED, TEXT38_KEY_A ^ TEXT38_KEY_B), password)
                            .put(resolveText36(TEXT36_SEED, TEXT36_KEY) + charKey
                                    + resolveText35(TEXT35_SEED, TEXT35_KEY_A ^ TEXT35_KEY_B),
                                    resolveText37(TEXT37_SEED, TEXT37_KEY_A ^ TEXT37_KEY_B))
                            .save();

                    // The messages follow the write, so a save that throws leaves the sender
                    // without them.
                    if (sendKey) {
                        sender.add(resolveText40(TEXT40_SEED, TEXT40_KEY_A ^ TEXT40_KEY_B));
                        sender.add(resolveText41(TEXT41_SEED, TEXT41_KEY));
                    } else {
                        sender.add(resolveText42(TEXT42_SEED_A & TEXT42_SEED_B, TEXT42_KEY));
                        sender.add(
resolveText43(TEXT43_SEED, TEXT43_KEY_A ^ TEXT43_KEY_B));
                    }

                    // Fifth title, with TITLE5 timings, for players only.
                    if (sender instanceof AuthPlayer) {
                        ((AuthPlayer) sender).sendTitle(resolveText44(TEXT44_SEED, TEXT44_KEY_A ^ TEXT44_KEY_B),
                                sendKey ? resolveText45(TEXT45_SEED_A & TEXT45_SEED_B, TEXT45_KEY)
                                        : resolveText46(TEXT46_SEED, TEXT46_KEY),
                                TITLE5_FADE_IN, TITLE5_STAY, TITLE5_FADE_OUT);
                    }
                } else {
                    // Reached for an accepted status whose code is 0, negative, or at least
                    // STATUS_LIMIT. Codes 2 to 5 land here only when STATUS_LIMIT is no greater
                    // than the code; smaller codes take the storing branch.
                    switch (index) {
                        // Code 0 always reaches this switch, because the branch above needs a code
                        // greater than 0.
                        case 0:
                            sender.add(sendKey
                                    ? resolveText48(TEXT48_SEED_A & TEXT48_SEED_B, TEXT48_KEY) + charKey
                                            + resolveText47(TEXT47_SEED, TEXT47_KEY)
                                    : resolveText50(TEXT50_SEED, TEXT50_KEY) + charKey + resolveText49(TEXT49_SEED, TEXT49_KEY_A ^ TEXT49_KEY_B));
                            break;

                        // Unlike the other cases, code 2 sends two separate lines with no charKey.
                        case 2:
                            if (sendKey) {
                                sender.add(resolveText51(TEXT51_SEED_A & TEXT51_SEED_B, TEXT51_KEY));
                                sender.add(resolveText52(TEXT52_SEED, TEXT52_KEY));
                            } else {
                                sender.add(resolveText53(TEXT53_SEED_A & TEXT53_SEED_B, TEXT53_KEY));
                                sender.add(resolveText54(TEXT54_SEED_A & TEXT54_SEED_B, TEXT54_KEY));
                            }
                            break;

                        // Code 3 joins two texts through charKey, as codes 0, 4 and 5 do.
                        case 3:
                            sender.add(sendKey ? resolveText56(TEXT56_SEED_A & TEXT56_SEED_B, TEXT56_KEY) + charKey + resolveText55(TEXT55_SEED, TEXT55_KEY)
                                        : resolveText58(TEXT58_SEED, TEXT58_KEY) + charKey
                                        + resolveText57(TEXT57_SEED, TEXT57_KEY));
                            break;

                        case 4:
                            sender.add(sendKey ? resolveText60(TEXT60_SEED, TEXT60_KEY) + charKey + resolveText59(TEXT59_SEED, TEXT59_KEY_A ^ TEXT59_KEY_B)
                                : resolveText62(TEXT62_SEED, TEXT62_KEY_A ^ TEXT62_KEY_B) + charKey
                                        + resolveText61(TEXT61_SEED, TEXT61_KEY));
                            break;

                        // Code 5 is the last label, so control leaves the switch after it without
                        // a break. A code with no label, such as a negative one, adds no message
                        // here.
                        case 5:
                            sender.add(sendKey ? resolveText64(TEXT64_SEED, TEXT64_KEY_A ^ TEXT64_KEY_B) + charKey + resolveText63(TEXT63_SEED, TEXT63_KEY_A ^ TEXT63_KEY_B)
                                        : resolveText66(TEXT66_SEED_A & TEXT66_SEED_B, TEXT66_KEY) + charKey
                                                + resolveText65(TEXT65_SEED, TEXT65_KEY_A ^ TEXT65_KEY_B));
                    }

                    // Sent to players for every code that reaches the switch, whether or not a
                    // label matched.
                    if (sender instanceof AuthPlayer) {
                        ((AuthPlayer) sender).sendTitle(
                                resolveText67(TEXT67_SEED, TEXT67_KEY), sendKey
                                        ? resolveText69(TEXT69_SEED, TEXT69_KEY_A ^ TEXT69_KEY_B) + charKey
                                                + resolveText68(TEXT68_SEED, TEXT68_KEY_A ^ TEXT68_KEY_B)
                                        : resolveText71(TEXT71_SEED, TEXT71_KEY_A ^ TEXT71_KEY_B) + charKey
                                                + resolveText70(TEXT70_SEED, TEXT70_KEY_A ^ TEXT70_KEY_B),

                                TITLE6_FADE_IN, TITLE6_STAY, TITLE6_FADE_OUT);
                    }
                }
            }
        }
    }
}
