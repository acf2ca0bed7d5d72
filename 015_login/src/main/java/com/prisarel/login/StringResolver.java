/*
 * Declares a holder of shared static state with no methods: a long run of int and long fields, a
 * String array, and one public final String. Because every field is static, one copy of each
 * exists for the whole program rather than one per instance.
 */
package com.prisarel.login;

/**
 * No constructor is declared, so only the implicit no-argument one exists, and an instance carries
 * no state of its own.
 */
public class StringResolver {
    // Bit constants
    private static int bitConst1;
    /**
     * None of the bitConst fields has an initializer on its own line. Until something assigns
     * them, the int ones read as 0 and the long ones as 0L.
     */
    private static long bitConst2;
    private static long bitConst3;
    private static long bitConst4;
    /**
     * The int and long fields are interleaved, so their widths matter when they are combined. An
     * int mixed with a long in arithmetic is widened to long first, while arithmetic using only
     * ints wraps at 32 bits.
     */
    private static int bitConst5;
    private static int bitConst6;
    private static int bitConst7;
    private static int bitConst8;
    private static long bitConst9;
    private static int bitConst10;
    private static long bitConst11;
    private static int bitConst12;
    private static int bitConst13;
    private static int bitConst14;
    private static int bitConst15;
    private static long bitConst16;
    private static long bitConst17;
    private static long bitConst18;
    private static int bitConst19;
    private static int bitConst20;
    private static long bitConst21;
    private static long bitConst22;
    private static long bitConst23;
    private static long bitConst24;
    private static int bitConst25;
    private static long bitConst26;
    private static int bitConst27;
    private static long bitConst28;
    private static int bitConst29;
    private static int bitConst30;
    private static int bitConst31;
    private static long bitConst32;
    private static int bitConst33;
    private static int bitConst34;
    private static long bitConst35;
    private static long bitConst36;
    private static long bitConst37;
    private static long bitConst38;
    private static int bitConst39;
    private static int bitConst40;
    private static int bitConst41;
    private static int bitConst42;
    private static long bitConst43;
    private static int bitConst44;
    private static long bitConst45;
    private static long bitConst46;
    private static int bitConst47;
    private static long bitConst48;
    private static int bitConst49;
    private static int bitConst50;
    private static int bitConst51;
    private static int bitConst52;
    private static int bitConst53;
    private static int bitConst54;
    private static int bitConst55;
    private static int bitConst56;
    private static int bitConst57;
    private static long bitConst58;
    private static int bitConst59;
    private static long bitConst60;
    private static long bitConst61;
    private static long bitConst62;
    private static int bitConst63;
    private static long bitConst64;
    private static long bitConst65;
    private static int bitConst66;
    private static int bitConst67;
    private static long bitConst68;
    private static int bitConst69;
    private static int bitConst70;
    private static long bitConst71;
    private static long bitConst72;
    private static long bitConst73;
    private static int bitConst74;
    private static int bitConst75;
    private static long bitConst76;
    private static long bitConst77;
    private static long bitConst78;
    private static long bitConst79;
    private static long bitConst80;
    private static long bitConst81;
    private static long bitConst82;
    private static int bitConst83;
    private static int bitConst84;
    private static long bitConst85;
    private static int bitConst86;
    private static int bitConst87;
    private static long bitConst88;
    private static long bitConst89;
    private static long bitConst90;
    private static long bitConst91;
    private static int bitConst92;
    private static int bitConst93;
    private static long bitConst94;
    private static int bitConst95;
    private static int bitConst96;
    private static int bitConst97;
    private static long bitConst98;
    private static int bitConst99;
    private static long bitConst100;
    private static long bitConst101;
    private static long bitConst102;
    private static long bitConst103;
    private static long bitConst104;
    private static long bitConst105;
    private static long bitConst106;
    private static long bitConst107;
    private static int bitConst108;
    private static long bitConst109;
    private static int bitConst110;
    private static int bitConst111;
    private static int bitConst112;
    private static int bitConst113;
    private static long bitConst114;
    private static int bitConst115;
    private static int bitConst116;
    private static long bitConst117;
    private static long bitConst118;
    private static int bitConst119;
    private static long bitConst120;
    private static int bitConst121;
    private static int bitConst122;
    private static int bitConst123;
    private static long bitConst124;
    private static int bitConst125;
    private static long bitConst126;
    private static long bitConst127;
    private static int bitConst128;
    private static long bitConst129;
    private static int bitConst130;
    /**
     * decodedText is the only public member. Being static final, Java requires it to be definitely
     * assigned exactly once during class initialization, and from then on every reader sees the
     * same value.
     */
    public static final String decodedText;
    private static long bitConst131;
    private static long bitConst132;
    private static int bitConst133;
    private static long bitConst134;
    private static int bitConst135;
    private static long bitConst136;
    private static long bitConst137;
    private static long bitConst138;
    private static int bitConst139;
    private static int bitConst140;
    private static int bitConst141;
    private static long bitConst142;
    private static long bitConst143;
    private static long bitConst144;
    /**
     * strings is private and has no initializer, so it is null until assigned inside the class.
     * Code reading it before then must handle a null array, not an empty one.
     */
    private static String[] strings;
    private static long bitConst145;
    private static int bitConst146;
    private static long bitConst147;
    private static int bitConst148;
    private static int bitConst149;
    private static long bitConst150;
    private static int bitConst151;
    private static int bitConst152;
    private static int bitConst153;
    private static int bitConst154;
    private static long bitConst155;
    private static long bitConst156;
    private static int bitConst157;
    private static long bitConst158;
    private static int bitConst159;
    private static long bitConst160;
    private static int bitConst161;
    private static long bitConst162;
    private static int bitConst163;
    private static long bitConst164;
    private static int bitConst165;
    private static int bitConst166;
    private static int bitConst167;
    private static int bitConst168;
    private static long bitConst169;
    private static int bitConst170;
    private static long bitConst171;
    private static long bitConst172;
    private static int bitConst173;
    private static long bitConst174;
    private static long bitConst175;
    private static long bitConst176;
    private static long bitConst177;
    private static int bitConst178;
    private static int bitConst179;
    private static int bitConst180;
    private static int bitConst181;
    private static long bitConst182;
    private static int bitConst183;
    private static long bitConst184;
    private static int bitConst185;
    private static long bitConst186;
    private static long bitConst187;
    private static long bitConst188;
    private static long bitConst189;
    private static int bitConst190;
    private static int bitConst191;
    private static int bitConst192;
    /**
     * Apart from decodedText, all of these fields are static and non-final. A write to any of them
     * changes the value seen by every later reader, and the shown code adds no synchronization
     * around such writes.
     */
    private static long bitConst193;
}
