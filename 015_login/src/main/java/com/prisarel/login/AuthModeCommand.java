package com.prisarel.login;

/**
 * Only static fields and no modifiers, so every instance shares one copy and any class in
 * com.prisarel.login may reassign them; none is final.
 */
public class AuthModeCommand extends BaseCommand {

    /**
     * A long or int field with no initializer starts at 0 until something assigns it.
     */
    static long keyConst001;
    static int keyConst002;
    static long keyConst003;
    static long keyConst004;
    static long keyConst005;
    static long keyConst006;
    static int keyConst007;
    static long keyConst008;
    static int keyConst009;
    static int keyConst010;
    static long keyConst011;
    static int keyConst012;
    static long keyConst013;
    static long keyConst014;
    static int keyConst015;
    static int keyConst016;
    static int keyConst017;
    static int keyConst018;
    static long keyConst019;
    static long keyConst020;
    static int keyConst021;
    static long keyConst022;
    static long keyConst023;
    static int keyConst024;
    static int keyConst025;
    static int keyConst026;
    /**
     * Starts as null, so indexing it before an array is assigned throws NullPointerException; once
     * assigned, valid indexes run from 0 to length minus 1.
     */
    static String[] cachedStrings;
    static int keyConst027;
    static int keyConst028;
    static long keyConst029;
    static int keyConst030;
    static long keyConst031;
    static long keyConst032;
    static long keyConst033;
    static int keyConst034;
    static int keyConst035;
    /**
     * Null until assigned, like the other array fields.
     */
    static int[] nkc;
    static long keyConst036;
    static int keyConst037;
    static int keyConst038;
    static long keyConst039;
    static long keyConst040;
    static long keyConst041;
    static int keyConst042;
    static int keyConst043;
    static int keyConst044;
    static long keyConst045;
    static int keyConst046;
    static int keyConst047;
    static int keyConst048;
    static long keyConst049;
    static int keyConst050;
    static long keyConst051;
    static int keyConst052;
    static int keyConst053;
    static long keyConst054;
    static int keyConst055;
    static int keyConst056;
    static long keyConst057;
    static long keyConst058;
    static int keyConst059;
    static long keyConst060;
    static long keyConst061;
    static int keyConst062;
    static long keyConst063;
    static int keyConst064;
    static long keyConst065;
    static int keyConst066;
    static int keyConst067;
    static long keyConst068;
    static int keyConst069;
    static int keyConst070;
    static long keyConst071;
    static long keyConst072;
    static int keyConst073;
    static long keyConst074;
    static int pattern77;
    static long keyConst075;
    static int keyConst076;
    static int keyConst077;
    /**
     * Null until assigned; the same NullPointerException and index range rules as cachedStrings
     * apply.
     */
    static String[] encryptedStrings;
    static long keyConst078;
    static long keyConst079;
    static int keyConst080;
    static long keyConst081;
    static long keyConst082;
    static int keyConst083;
    static int keyConst084;
    static int keyConst085;
    static long keyConst086;
    static long keyConst087;
    static long keyConst088;
    static int keyConst089;
    static long keyConst090;
    static long keyConst091;
    static long keyConst092;
    static int keyConst093;
    static int keyConst094;
    static long keyConst095;
    static long keyConst096;
    static int keyConst097;
    static int keyConst098;
    static int keyConst099;
    static int keyConst100;
    static long keyConst101;
    /**
     * Arithmetic on a long wraps silently on overflow instead of throwing.
     */
    static long keySeed;
    static int keyConst102;
    static int pattern107;
    static int keyConst103;
    static int keyConst104;
    static long keyConst105;
    static long keyConst106;
    static int keyConst107;
    static long keyConst108;
    static int keyConst109;
    static int keyConst110;
    static long keyConst111;
    static long keyConst112;
    static int keyConst113;
    static int keyConst114;
    static long keyConst115;
    static int keyConst116;
    static long keyConst117;
    static long keyConst118;
    static long keyConst119;
    static int keyConst120;
    static long keyConst121;
    static int keyConst122;
    static long keyConst123;
}
