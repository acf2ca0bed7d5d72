package com.prisarel.login;

public class nLogin extends LoginCore {

	/**
	 * Static fields without initializers start at 0. They are shared by every nLogin object and by
	 * the whole package, so a write through one object is seen through all of them.
	 */
	static int opaqueInt1;
	static long opaqueLong2;
	static int opaqueInt3;
	static long opaqueLong4;
	static int opaqueInt5;
	static int opaqueInt6;
	static long opaqueLong7;
	static long opaqueLong8;
	private static int opaqueInt9;
	static int opaqueInt10;
	static long opaqueLong11;
	static long opaqueLong12;
	private static int opaqueInt13;
	static int opaqueInt14;
	static long opaqueLong15;
	private static int opaqueInt16;
	static long opaqueLong17;
	static int opaqueInt18;
	static int opaqueInt19;
	static long opaqueLong20;
	static int opaqueInt21;
	static int opaqueInt22;
	static long opaqueLong23;
	static int opaqueInt24;
	private static int opaqueInt25;
	static long opaqueLong26;
	static long opaqueLong27;
	static long opaqueLong28;
	static long opaqueLong29;
	static int opaqueInt30;
	static long opaqueLong31;
	static int opaqueInt32;
	private static int opaqueInt33;
	private static int opaqueInt34;
	static long opaqueLong35;
	static int opaqueInt36;
	private static long opaqueLong37;
	static int opaqueInt38;
	static long opaqueLong39;
	private static int opaqueInt40;
	static int opaqueInt41;
	static long opaqueLong42;
	static int opaqueInt43;
	private static long opaqueLong44;
	static int opaqueInt45;
	private static int opaqueInt46;
	static int opaqueInt47;
	static int opaqueInt48;
	private static long opaqueLong49;
	static long opaqueLong50;
	static int opaqueInt51;
	static long opaqueLong52;
	private static long opaqueLong53;
	private static int opaqueInt54;
	static long opaqueLong55;
	/**
	 * This array reference starts as null until it is assigned. Indexing it before then throws
	 * NullPointerException.
	 */
	static String[] pageLabels;
	static long opaqueLong56;
	/**
	 * This package-private instance field is not final and starts as null. Code reading it before
	 * it is assigned must expect null.
	 */
	AuthGate controller;
	private static long opaqueLong57;
	static long opaqueLong58;
	static int opaqueInt59;
	static long opaqueLong60;
	private static int opaqueInt61;
	private static long opaqueLong62;
	static int opaqueInt63;
	/**
	 * This array also starts as null, so no element can be read until the array is assigned.
	 */
	static String[] encryptedStrings;
	static long opaqueLong64;
	static long opaqueLong65;
	static long opaqueLong66;
	static int opaqueInt67;
	private static long opaqueLong68;
	private static int opaqueInt69;
	private static long opaqueLong70;
	static long opaqueLong71;
	private static int opaqueInt72;
	static long opaqueLong73;
	static long opaqueLong74;
	static long opaqueLong75;
	private static long opaqueLong76;
	static long opaqueLong77;
	static int opaqueInt78;
	static long opaqueLong79;
	static int opaqueInt80;
	static int opaqueInt81;
	static long opaqueLong82;
	static long opaqueLong83;
	static long opaqueLong84;
	static int opaqueInt85;
	private static int opaqueInt86;
	static long opaqueLong87;
	static long opaqueLong88;
	private static int opaqueInt89;
	static long opaqueLong90;
	static long opaqueLong91;
	static int opaqueInt92;
	static int opaqueInt93;
	static int opaqueInt94;
	static long opaqueLong95;
	static int opaqueInt96;
	static int opaqueInt97;
	static int opaqueInt98;
	private static long opaqueLong99;
	static int opaqueInt100;
	static long opaqueLong101;
	static long opaqueLong102;
	static long opaqueLong103;
	static int opaqueInt104;
	private static long opaqueLong105;
	static long opaqueLong106;
	static long opaqueLong107;
	private static int opaqueInt108;
	static long opaqueLong109;
	private static long opaqueLong110;
	static long opaqueLong111;
	static long opaqueLong112;
	static long opaqueLong113;
	static int opaqueInt114;
	private static int opaqueInt115;
	static long opaqueLong116;
	static int opaqueInt117;
	static int opaqueInt118;
	static int opaqueInt119;
	/**
	 * INSTANCE is a blank static final, so Java requires a static initializer of this class to
	 * assign it exactly once. Any other assignment will not compile, and every reader sees the
	 * value set during class initialization.
	 */
	public static final ListenerRegistry INSTANCE;
	static int opaqueInt120;
	private static long opaqueLong121;
	private static int opaqueInt122;
	static int opaqueInt123;
	static long opaqueLong124;
	static int opaqueInt125;
	private static int opaqueInt126;
	static int opaqueInt127;
	private static long opaqueLong128;
	static int opaqueInt129;
	static long opaqueLong130;
	private static int opaqueInt131;
	static long opaqueLong132;
	static long opaqueLong133;
	static int opaqueInt134;
	static int opaqueInt135;
	static long opaqueLong136;
	private static int opaqueInt137;
	static long opaqueLong138;
	static long opaqueLong139;
	static int opaqueInt140;
	static int opaqueInt141;
	static long opaqueLong142;
	static int opaqueInt143;
	static long opaqueLong144;
	private static long opaqueLong145;
	static int opaqueInt146;
	static long opaqueLong147;
	static int opaqueInt148;
	private static int opaqueInt149;
	private static int opaqueInt150;
	static int opaqueInt151;
	private static int opaqueInt152;
	/**
	 * This array starts as null. Reading an element before assignment throws, and reading past its
	 * length throws ArrayIndexOutOfBoundsException.
	 */
	static int[] intConstants;
	static long keySeed;
	static int opaqueInt153;
	static int opaqueInt154;
	static int opaqueInt155;
	static int opaqueInt156;
	private static int opaqueInt157;
	private static long opaqueLong158;
	static long opaqueLong159;
	static long opaqueLong160;
	static int opaqueInt161;
	static long opaqueLong162;
	static int opaqueInt163;
	private static int opaqueInt164;
	static int opaqueInt165;
	static long opaqueLong166;
	static long opaqueLong167;
	private static int opaqueInt168;
	private static int opaqueInt169;
	static long opaqueLong170;
	static long opaqueLong171;
	static int opaqueInt172;
	static int opaqueInt173;
	static int opaqueInt174;
	static long opaqueLong175;
	static int opaqueInt176;
	static long opaqueLong177;
	static long opaqueLong178;
	static int opaqueInt179;
	static long opaqueLong180;
	static long opaqueLong181;
	private static long opaqueLong182;
	static long opaqueLong183;
	private static int opaqueInt184;
	static long opaqueLong185;
	static long opaqueLong186;
	static long opaqueLong187;
	static long opaqueLong188;
	static long opaqueLong189;
	private static long opaqueLong190;
	static int opaqueInt191;
	private static int opaqueInt192;
	static int opaqueInt193;
	static long opaqueLong194;
	static int opaqueInt195;
	private static long opaqueLong196;
	static int opaqueInt197;
	static int opaqueInt198;
	private static long opaqueLong199;
	private static int opaqueInt200;
	static long opaqueLong201;
	static int opaqueInt202;
	private static int opaqueInt203;
	private static int opaqueInt204;
	static int opaqueInt205;
	static long opaqueLong206;
	static long opaqueLong207;
	static int opaqueInt208;
	static int opaqueInt209;
	private static int opaqueInt210;
	private static int opaqueInt211;
	static long opaqueLong212;
	private static int opaqueInt213;
	static int opaqueInt214;
	static long opaqueLong215;
	static long opaqueLong216;
	static long opaqueLong217;
	static long opaqueLong218;
	static long opaqueLong219;
	static long opaqueLong220;
	static int opaqueInt221;
	static long opaqueLong222;
	private static long opaqueLong223;
	static long opaqueLong224;
	private static int opaqueInt225;
	static long opaqueLong226;
	private static long opaqueLong227;
	private static int opaqueInt228;
	private static int opaqueInt229;
	static long opaqueLong230;
	static long opaqueLong231;
	static long opaqueLong232;
	private static long opaqueLong233;
	static int opaqueInt234;
	static int opaqueInt235;
	private static int opaqueInt236;
	static int opaqueInt237;
	static long opaqueLong238;
	static long opaqueLong239;
	private static int opaqueInt240;
	static long opaqueLong241;
	static long opaqueLong242;
	private static int opaqueInt243;
	private static int opaqueInt244;
	static int opaqueInt245;
	/**
	 * Only the array reference is fixed. The array is public, so any class can still overwrite its
	 * elements, and such a change is visible to every reader.
	 */
	public static final String[] constantStrings;
	static long opaqueLong246;
	static int opaqueInt247;
	static long opaqueLong248;
	static long opaqueLong249;
	static long opaqueLong250;
	private static long opaqueLong251;
	static int opaqueInt252;
	static long opaqueLong253;
	private static int opaqueInt254;
	static long opaqueLong255;
	static int opaqueInt256;
	static int opaqueInt257;
	static int opaqueInt258;
	private static long opaqueLong259;
	static long opaqueLong260;
	static int opaqueInt261;
	static long opaqueLong262;
	static int opaqueInt263;
	static long opaqueLong264;
	static int opaqueInt265;
	private static int opaqueInt266;
	static long opaqueLong267;
	static long opaqueLong268;
	static long opaqueLong269;
	private static int opaqueInt270;
	private static long opaqueLong271;
	static long opaqueLong272;
	static long opaqueLong273;
	static int opaqueInt274;
	private static int opaqueInt275;
	static int opaqueInt276;
	static long opaqueLong277;
	static long opaqueLong278;
	private static int opaqueInt279;
	static long opaqueLong280;
	static int opaqueInt281;
	private static int opaqueInt282;
	static int opaqueInt283;
	static int opaqueInt284;
	/**
	 * Like controller, this listener is null until something assigns it, and it can be replaced at
	 * any time from within the package.
	 */
	LoginListener listener;
	private static long opaqueLong285;
	static int opaqueInt286;
	static long opaqueLong287;
	/**
	 * This field starts as null and is not final. Callers cannot assume it is set, or that it
	 * stays the same object between reads.
	 */
	PluginHooks runtimeHelper;
	private static int opaqueInt288;
	/**
	 * This handler is created for each nLogin object before the constructor body runs. Because the
	 * field is final, every caller sees the same handler for the object's whole lifetime.
	 */
	final TwoFactorLoginHandler twoFactorHandler = new TwoFactorLoginHandler();
	static long opaqueLong289;
	static long opaqueLong290;
	static int opaqueInt291;
	static int opaqueInt292;

}
