package com.prisarel.login.api.impl;
import com.prisarel.login.api.internal.nLoginInternal;
import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.nLogin;

/**
 * Implements nLoginInternal. Each instance keeps one nLogin reference and its own nLoginAPI, while
 * every static field below is shared by all instances and by any class that can see this one.
 */
public class nLoginInternalImpl implements nLoginInternal {
    /**
     * None of these static fields is final or has an initializer, so each starts at 0, 0L or null
     * and keeps that value until some code assigns it. Being public and static, a write anywhere
     * changes the value for every reader in the same class loader.
     */
    public static long longConst001;
    public static int intConst002;
    public static int intConst003;
    public static int intConst004;
    public static long longConst005;
    public static long longConst006;
    public static int intConst007;
    public static int intConst008;
    public static int intConst009;
    public static int intConst010;
    public static long longConst011;
    public static long longConst012;
    public static long longConst013;
    public static long longConst014;
    /**
     * Null until assigned, so indexing it or reading its length first throws NullPointerException.
     * Once set, both the reference and the elements stay writable from outside.
     */
    public static String[] stringArray015;
    public static long longConst016;
    public static int intConst017;
    public static long longConst018;
    public static int intConst019;
    public static int intConst020;
    public static long longConst021;
    public static int intConst022;
    public static long longConst023;
    /**
     * Null until assigned, just like the string arrays; callers must check for null or assign it
     * before indexing.
     */
    public static int[] intArray024;
    public static long longConst025;
    public static int intConst026;
    public static long longConst027;
    public static int intConst028;
    public static int intConst029;
    public static int intConst030;
    public static long longConst031;
    public static int intConst032;
    public static long longConst033;
    public static long longConst034;
    public static long longConst035;
    public static int intConst036;
    public static int intConst037;
    public static long longConst038;
    public static int intConst039;
    public static long longConst040;
    public static int intConst041;
    public static int intConst042;
    public static int intConst043;
    public static long longConst044;
    public static int intConst045;
    public static int intConst046;
    public static long longConst047;
    public static long longConst048;
    public static long longConst049;
    public static int intConst050;
    /**
     * Final, so the nLogin reference cannot be swapped after construction; each instance stays
     * bound to one plugin object.
     */
    public final nLogin plugin;
    public static int intConst051;
    public static int intConst052;
    public static long longConst053;
    public static int intConst054;
    public static int intConst055;
    public static long longConst056;
    public static long longConst057;
    public static long longConst058;
    public static long longConst059;
    public static long longConst060;
    public static long longConst061;
    public static long longConst062;
    public static int intConst063;
    public static int intConst064;
    public static int intConst065;
    public static long longConst066;
    public static int intConst067;
    public static long longConst068;
    /**
     * The same null-until-assigned rule as the string array above applies here.
     */
    public static String[] stringArray069;
    public static long longConst070;
    public static long longConst071;
    public static long longConst072;
    public static long longConst073;
    public static int intConst074;
    public static int intConst075;
    public static long longConst076;
    public static long longConst077;
    public static long longConst078;
    public static long longConst079;
    public static int intConst080;
    public static long longConst081;
    public static int intConst082;
    public static long longConst083;
    public static int intConst084;
    public static long longConst085;
    public static long longConst086;
    public static int intConst087;
    public static long longConst088;
    public static long longConst089;
    public static int intConst090;
    public static int intConst091;
    public static long longConst092;
    public static long longConst093;
    public static long longConst094;
    public static int intConst095;
    public static long longConst096;
    public static int intConst097;
    public static int intConst098;
    public static int intConst099;
    public static long longConst100;
    public static int intConst101;
    public static long longConst102;
    public static long longConst103;
    public static int intConst104;
    public static int intConst105;
    public static int intConst106;
    public static long longConst107;
    public static long longConst108;
    public static long longConst109;
    public static int intConst110;
    public static long longConst111;
    public static int intConst112;
    public static int intConst113;
    public static long longConst114;
    public static int intConst115;
    public static long longConst116;
    public static long longConst117;
    public static int intConst118;
    public static long longConst119;
    public static long longConst120;
    public static int intConst121;
    public static long longConst122;
    public static int intConst123;
    public static long longConst124;
    public static long longConst125;
    public static long longConst126;
    public static long longConst127;
    public static int intConst128;
    public static int intConst129;
    public static int intConst130;
    public static long longConst131;
    public static long longConst132;
    public static int intConst133;
    public static int intConst134;
    public static long longConst135;
    public static long longConst136;
    public static int intConst137;
    public static long longConst138;
    public static int intConst139;
    public static long longConst140;
    public static long longConst141;
    public static long longConst142;
    public static long longConst143;
    public static int intConst144;
    public static int intConst145;
    public static int intConst146;
    public static int intConst147;
    public static int intConst148;
    public static int intConst149;
    public static int intConst150;
    public static long longConst151;
    /**
     * Created when the instance is built and never reassigned, so each nLoginInternalImpl hands
     * out one nLoginAPI object for its whole lifetime. Two instances each get their own.
     */
    public final nLoginAPI api = new nLoginAPI();
    public static long longConst152;
    public static int intConst153;
    public static long longConst154;
    public static int intConst155;
    public static int intConst156;
    public static int intConst157;
    public static long longConst158;
    public static int intConst159;
    public static int intConst160;
    public static int intConst161;
    public static int intConst162;
    public static int intConst163;
    public static int intConst164;
    public static int intConst165;
    public static long longConst166;
    public static long longConst167;
    public static long longConst168;
    public static int intConst169;
    public static long longConst170;
    public static int intConst171;
    public static long longConst172;
    public static int intConst173;
    public static long longConst174;
    public static long longConst175;
    public static long longConst176;
    public static int intConst177;
    public static int intConst178;
    public static long longConst179;
    public static int intConst180;
    public static int intConst181;
    public static long longConst182;
    public static int intConst183;
    public static int intConst184;
    public static int intConst185;
    public static int intConst186;
    public static long longConst187;
    public static int intConst188;
    public static long longConst189;
    public static long longConst190;
    public static int intConst191;
    public static int intConst192;
    public static long longConst193;
    public static int intConst194;
    public static long longConst195;
    public static long longConst196;
    public static int intConst197;
    public static long longConst198;
    public static long longConst199;
    public static long longConst200;
    public static int intConst201;
    public static long longConst202;
    public static int intConst203;
    public static long longConst204;
    public static long longConst205;
    public static long longConst206;
    public static int intConst207;
    public static int intConst208;
    public static int intConst209;
    public static long longConst210;
    public static int intConst211;
    public static long longConst212;
    public static long longConst213;
}
