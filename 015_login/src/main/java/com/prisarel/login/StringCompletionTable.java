package com.prisarel.login;
import java.util.List;

/**
 * Every field here is static, so one copy is shared by all instances and every caller of this
 * class.
 */
public class StringCompletionTable extends BaseCommand {

    static int intSlot01;
    static int intSlot02;
    static int intSlot03;
    static int intSlot04;
    static int intSlot05;
    static long longSlot01;
    static long keySeed7B;
    static int intSlot06;
    static long keySeed13B;
    static long keySeed9B;
    static long longSlot05;
    static long keySeed6A;
    static int intSlot07;
    static int intSlot08;
    static long longSlot07;
    static int intSlot09;
    static int intSlot10;
    /**
     * Array fields start as null, so reading an element before an array is assigned throws
     * NullPointerException.
     */
    static int[] constants50;
    static int intSlot11;
    static int intSlot12;
    static int flagA;
    static int intSlot14;
    static long keySeed12A;
    static int intSlot15;
    static int intSlot16;
    static long longSlot09;
    static int flagB;
    static long longSlot10;
    static String[] stringArraySlot01;
    static int intSlot18;
    static int intSlot19;
    static int intSlot20;
    static int intSlot21;
    static int intSlot22;
    static long longSlot11;
    static long keySeed9A;
    static int intSlot23;
    static int intSlot24;
    static long keySeed11A;
    static long longSlot14;
    static int intSlot25;
    static long longSlot15;
    static long longSlot16;
    static long longSlot17;
    static int intSlot26;
    static int intSlot27;
    static long longSlot18;
    static long longSlot19;
    static long longSlot20;
    static long longSlot21;
    static long longSlot22;
    static long longSlot23;
    /**
     * Being final, this reference can only be set during class initialization. The list it points
     * to can still change unless its implementation forbids that.
     */
    static final List<String> entryList;
    static long longSlot24;
    static int intSlot28;
    static long keySeed10;
    static int intSlot29;
    static int intSlot30;
    static int intSlot31;
    static long longSlot26;
    static long longSlot27;
    static long longSlot28;
    static int intSlot32;
    static int intSlot33;
    static int intSlot34;
    static int intSlot35;
    static long keySeed11B;
    static long longSlot30;
    static int intSlot36;
    static String[] stringArraySlot02;
    static int intSlot37;
    static int intSlot38;
    static long keySeed13A;
    static int intSlot39;
    static long longSlot32;
    static long longSlot31;
    static long longSlot33;
    static long longSlot34;
    static long longSlot35;
    static int intSlot41;
    static long keySeed5B;
    static long longSlot37;
    static long keySeed4B;
    static int intSlot42;
    static long keySeed4A;
    /**
     * Unassigned int and long fields read as zero, so a zero value cannot tell "never set" apart
     * from a stored zero.
     */
    private static long keySeed;
    static long longSlot41;
    static int intSlot43;
    static int intSlot44;
    static long keySeed7A;
    static int intSlot45;
    static int intSlot46;
    static long keySeed12B;
    static long longSlot44;
    static long longSlot45;
    static int intSlot47;
    static int intSlot48;
    static long longSlot46;
    static int intSlot49;
    static int intSlot50;
    static long keySeed3A;
    static int intSlot101;
    static int intSlot102;
    static long longSlot103;
    static long keySeed14B;
    static long longSlot105;
    static long longSlot106;
    static long longSlot107;
    static long longSlot108;
    static long keySeed6B;
    static long keySeed8;
    static long longSlot111;
    static int intSlot112;
    static int intSlot113;
    static long longSlot114;
    static long longSlot115;
    static long keySeed14A;
    static int intSlot117;
    static long longSlot118;
    static long keySeed5A;
    static long longSlot120;
    static long longSlot121;
    static long longSlot122;
    static int intSlot123;
    static long keySeed3B;
    static long longSlot125;
    static int intSlot126;
    static int intSlot127;

}
