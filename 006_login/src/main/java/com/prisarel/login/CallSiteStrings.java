package com.prisarel.login;
import java.security.KeyPair;
import java.util.List;
import java.util.regex.Pattern;

/**
 * This class declares only private static fields and no methods, so only code inside this class
 * can read or assign them. A field with no initializer keeps its default until assigned: zero for
 * int and long, false for boolean, null for arrays, lists, patterns and other references. The one
 * initialized field, intValue79, gets its value during class initialization. Java masks int shift
 * distances to their low five bits, so 157 shifts by 29 and -157 shifts by 3. Zero shifted either
 * way stays zero.
 */
public class CallSiteStrings {
    /**
     * None of these fields is volatile or guarded by a lock, so writes from one thread need
     * outside synchronization to be seen by another. A plain long write may also be split into two
     * 32-bit halves, and a reader on another thread can see a mix of old and new halves.
     */
    private static int intValue1;
    private static long longValue1;
    private static long longValue2;
    private static int intValue2;
    private static long longValue3;
    private static long longValue4;
    private static int intValue3;
    private static long longValue5;
    private static long longValue6;
    /**
     * Stays null until assigned, so reading an element or its length before that throws
     * NullPointerException.
     */
    private static String[] stringTable;
    private static int intValue4;
    private static int intValue5;
    private static int intValue6;
    private static int intValue7;
    private static int intValue8;
    private static long longValue7;
    private static long longValue8;
    private static int intValue9;
    private static int intValue10;
    private static int intValue11;
    private static long longValue9;
    private static long longValue10;
    private static long longValue11;
    private static int intValue12;
    private static long longValue12;
    private static long longValue13;
    private static long longValue14;
    private static int intValue13;
    private static long longValue15;
    private static long longValue16;
    private static long longValue17;
    private static int intValue14;
    private static int intValue15;
    private static long longValue18;
    private static int intValue16;
    private static long longValue19;
    private static int intValue17;
    private static long longValue20;
    private static long longValue21;
    private static int intValue18;
    private static int intValue19;
    private static long longValue22;
    private static int intValue20;
    private static int intValue21;
    private static int intValue22;
    private static long longValue23;
    private static long longValue24;
    private static long longValue25;
    private static long longValue26;
    private static int intValue23;
    private static int intValue24;
    private static long longValue27;
    private static int intValue25;
    private static long longValue28;
    private static int intValue26;
    private static int intValue27;
    private static long longValue29;
    private static int intValue28;
    private static long longValue30;
    private static int intValue29;
    private static long longValue31;
    /**
     * The names db, io and id are two-letter names. Their type fixes only their default of zero.
     */
    private static long db;
    private static int intValue30;
    private static int intValue31;
    private static int intValue32;
    private static int intValue33;
    private static long longValue32;
    private static long longValue33;
    private static int intValue34;
    private static long longValue34;
    private static long longValue35;
    private static long longValue36;
    private static long longValue37;
    private static int intValue35;
    private static int intValue36;
    private static int intValue37;
    /**
     * Stays null until a compiled Pattern is assigned. Calling matcher on it before that throws
     * NullPointerException.
     */
    private static Pattern firstPattern;
    private static int intValue38;
    private static int intValue39;
    private static long longValue38;
    private static int intValue40;
    private static long longValue39;
    private static int intValue41;
    private static int intValue42;
    private static long longValue40;
    private static int intValue43;
    private static long longValue41;
    private static long longValue42;
    private static int intValue44;
    private static long longValue43;
    private static long longValue44;
    private static long longValue45;
    private static int intValue45;
    private static long longValue46;
    private static int intValue46;
    private static long longValue47;
    private static long longValue48;
    private static int intValue47;
    private static long longValue49;
    private static int intValue48;
    private static int intValue49;
    private static int intValue50;
    private static long longValue50;
    private static long longValue51;
    private static long longValue52;
    private static long longValue53;
    private static long longValue54;
    private static int intValue51;
    private static long longValue55;
    private static long longValue56;
    private static long longValue57;
    private static long longValue58;
    private static long longValue59;
    private static int intValue52;
    private static long longValue60;
    private static long longValue61;
    private static int intValue53;
    private static int intValue54;
    private static long longValue62;
    private static int intValue55;
    private static long longValue63;
    private static int intValue56;
    private static long longValue64;
    private static int intValue57;
    private static long longValue65;
    private static int intValue58;
    private static int intValue59;
    private static long longValue66;
    private static long longValue67;
    private static int intValue60;
    private static long longValue68;
    private static long longValue69;
    private static long longValue70;
    private static int intValue61;
    private static int intValue62;
    private static int intValue63;
    private static long longValue71;
    private static int intValue64;
    private static long longValue72;
    private static long longValue73;
    private static int intValue65;
    private static long longValue74;
    private static int intValue66;
    private static int intValue67;
    private static int intValue68;
    private static long longValue75;
    private static int intValue69;
    private static long longValue76;
    private static long longValue77;
    private static int intValue70;
    private static long longValue78;
    private static int intValue71;
    private static long longValue79;
    private static long longValue80;
    private static int intValue72;
    private static int intValue73;
    private static int intValue74;
    private static int intValue75;
    private static int intValue76;
    private static int intValue77;
    private static long longValue81;
    private static int intValue78;
    // Evaluates to 0
    private static int intValue79 = 0 >>> 157 | 0 << -157;
    private static long longValue82;
    private static int intValue80;
    private static int intValue81;
    /**
     * Stays null until assigned. After assignment its length is whatever array was stored, so
     * index checks must use that length.
     */
    private static byte[] byteData;
    private static int intValue82;
    private static long longValue83;
    private static int intValue83;
    private static long longValue84;
    private static Pattern secondPattern;
    private static long longValue85;
    /**
     * Reads false until set, so any check on this flag takes the false branch before the first
     * assignment.
     */
    private static boolean flag1;
    private static long longValue86;
    private static int intValue84;
    private static long longValue87;
    private static long longValue88;
    private static int intValue85;
    private static int intValue86;
    private static int intValue87;
    private static long longValue89;
    private static long longValue90;
    /**
     * Stays null until a list is assigned, which is not the same as an empty list. Iterating or
     * calling size before assignment throws NullPointerException.
     */
    private static List<Pattern> patternList;
    private static long longValue91;
    private static long longValue92;
    private static long longValue93;
    private static int intValue88;
    private static int intValue89;
    private static int intValue90;
    private static long longValue94;
    private static int intValue91;
    private static long longValue95;
    private static int intValue92;
    private static long longValue96;
    private static int intValue93;
    private static int intValue94;
    private static int intValue95;
    private static int intValue96;
    private static int intValue97;
    private static int intValue98;
    private static long longValue97;
    /**
     * Stays null until assigned. Calls through it before then throw NullPointerException.
     */
    private static RegexRegistry regexRegistry;
    private static long longValue98;
    private static int intValue99;
    private static long longValue99;
    /**
     * Stays null until assigned. It is a separate field from stringTable, so assigning one leaves
     * the other unchanged.
     */
    private static String[] stringPool;
    private static int intValue100;
    private static int intValue101;
    private static long longValue100;
    private static int intValue102;
    private static long longValue101;
    private static long longValue102;
    private static long longValue103;
    private static int intValue103;
    private static long longValue104;
    private static long longValue105;
    private static int intValue104;
    private static int intValue105;
    private static int intValue106;
    private static long longValue106;
    private static long longValue107;
    private static int intValue107;
    private static int intValue108;
    private static int intValue109;
    private static long longValue108;
    /**
     * Stays null until a KeyPair is assigned. Asking for its public or private key before then
     * throws NullPointerException.
     */
    private static KeyPair keyPair;
    private static long longValue109;
    private static int intValue110;
    private static int intValue111;
    private static int intValue112;
    private static int intValue113;
    private static int intValue114;
    private static long longValue110;
    private static int intValue115;
    private static long longValue111;
    private static int intValue116;
    private static long longValue112;
    private static int intValue117;
    private static long longValue113;
    private static int intValue118;
    private static long longValue114;
    private static int intValue119;
    private static int intValue120;
    private static int intValue121;
    private static long longValue115;
    private static long longValue116;
    private static long longValue117;
    private static long longValue118;
    private static int intValue122;
    private static int intValue123;
    private static long longValue119;
    private static long longValue120;
    private static int intValue124;
    private static int intValue125;
    private static long longValue121;
    private static int intValue126;
    private static long longValue122;
    private static int intValue127;
    private static int intValue128;
    private static long longValue123;
    private static long longValue124;
    private static int intValue129;
    private static long longValue125;
    private static int intValue130;
    private static long longValue126;
    private static int intValue131;
    private static int intValue132;
    private static long longValue127;
    private static long longValue128;
    private static long longValue129;
    private static int intValue133;
    private static long longValue130;
    private static int intValue134;
    private static long longValue131;
    private static int intValue135;
    private static long longValue132;
    private static long longValue133;
    private static int intValue136;
    private static int intValue137;
    private static int intValue138;
    private static int intValue139;
    private static int intValue140;
    private static int intValue141;
    private static int intValue142;
    private static long longValue134;
    private static int intValue143;
    private static int intValue144;
    /**
     * Stays null until assigned. String concatenation turns a null into the four letters "null",
     * while calling a method on it throws NullPointerException.
     */
    private static String text;
    private static int intValue145;
    private static int intValue146;
    private static long longValue135;
    private static int intValue147;
    private static int intValue148;
    private static long longValue136;
    private static long longValue137;
    private static int intValue149;
    private static int intValue150;
    private static long longValue138;
    private static int intValue151;
    private static long longValue139;
    private static long longValue140;
    private static long longValue141;
    private static long longValue142;
    private static int intValue152;
    /**
     * Stays null until assigned, like the other object fields here.
     */
    private static SqlDialect sqlDialect;
    private static int intValue153;
    private static int intValue154;
    private static int intValue155;
    private static long longValue143;
    private static long longValue144;
    private static int intValue156;
    private static int intValue157;
    private static long longValue145;
    private static long longValue146;
    private static int intValue158;
    private static int intValue159;
    private static long longValue147;
    private static int intValue160;
    private static int intValue161;
    private static int intValue162;
    private static long longValue148;
    private static int intValue163;
    private static int intValue164;
    private static int intValue165;
    private static int intValue166;
    private static int intValue167;
    private static int intValue168;
    private static int intValue169;
    private static long longValue149;
    private static int intValue170;
    private static int intValue171;
    private static long longValue150;
    private static long longValue151;
    private static int intValue172;
    /**
     * Each boolean flag here starts false and is independent of the others.
     */
    private static boolean flag2;
    private static long longValue152;
    private static long longValue153;
    private static long longValue154;
    private static long longValue155;
    private static int intValue173;
    private static int intValue174;
    private static int intValue175;
    private static int intValue176;
    private static long longValue156;
    private static long longValue157;
    private static int intValue177;
    private static int intValue178;
    private static int intValue179;
    private static int intValue180;
    private static int intValue181;
    private static int intValue182;
    private static long longValue158;
    private static int intValue183;
    private static long longValue159;
    private static int intValue184;
    private static boolean flag3;
    /**
     * A second list field. It starts null on its own and is assigned separately from patternList.
     */
    private static List<Pattern> extraPatterns;
    private static int intValue185;
    private static long longValue160;
    private static int intValue186;
    private static int intValue187;
    private static int intValue188;
    private static int intValue189;
    private static int intValue190;
    private static int intValue191;
    private static int intValue192;
    private static int intValue193;
    private static long longValue161;
    private static int intValue194;
    private static long longValue162;
    private static long longValue163;
    private static int intValue195;
    private static int intValue196;
    private static long longValue164;
    private static long longValue165;
    private static int io;
    private static int intValue197;
    private static int intValue198;
    private static int intValue199;
    private static boolean flag4;
    private static long longValue166;
    private static int id;
    private static long longValue167;
    private static long longValue168;
    private static long longValue169;
    private static int intValue200;
    private static int intValue201;
    private static int intValue202;
    private static int intValue203;
    private static int intValue204;
    private static int intValue205;
    private static int intValue206;
    private static int intValue207;
    private static int intValue208;
    private static int intValue209;
    private static int intValue210;
    private static long longValue170;
    private static int intValue211;
    private static int intValue212;
    private static long longValue171;
    private static long longValue172;
    private static int intValue213;
    private static int intValue214;
    private static int intValue215;
    private static long longValue173;
    private static long longValue174;
    private static int intValue216;
    private static long longValue175;
    private static long longValue176;
    /**
     * Stays null until assigned. Code that reads it first must handle the null case.
     */
    private static ServiceState serviceState;
    private static int intValue217;
    private static long longValue177;
    private static int intValue218;
    private static int intValue219;
    private static long longValue178;
}
