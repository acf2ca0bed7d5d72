package com.prisarel.login;

/**
 * Only handler and storage belong to an instance. Every other field is static and shared by all
 * instances of this class. A write through one instance is seen by all the others.
 */
public class CallSiteStrings {

    /**
     * Static numeric fields without an initializer start at 0 (or 0L for long). Code reading any
     * of them before assignment gets zero rather than an error.
     */
    private static int intField01;

    private static int intField02;

    private static long longField01;

    private static int keyOffset;

    private static long longField02;

    /**
     * This array is null until something assigns it, since it has no initializer. Code that
     * indexes into it before it is filled will throw a NullPointerException.
     */
    private static String[] cachedStrings;

    private static long longField03;

    private static long longField04;

    private static int paramTotalA;

    private static long longField05;

    private static int intField03;

    private static int intField04;

    private static long longField06;

    private static int paramCountA;

    private static int intField05;

    private static long longField07;

    private static long longField08;

    private static int blobIndex;

    private static long longField09;

    private static int argIndexB;

    private static long longField10;

    private static long longField11;

    private static int intField06;

    private static int forceFlag;

    private static long longField12;

    private static long statementKey;

    private static int intField07;

    private static long longField13;

    private static long longField14;

    private static long longField15;

    private static int intField08;

    private static int intField09;

    private static int intField10;

    private static int intField11;

    private static int intField12;

    private static int intField13;

    private static int intField14;

    private static int argIndexC;

    private static long keyPartE;

    private static int intField15;

    private static int intField16;

    private static int intField17;

    private static int intField18;

    private static long longField16;

    private static long longField17;

    private static long longField18;

    private static int intField19;

    private static int errorSiteId;

    private static int intField20;

    private static long longField19;

    /**
     * This field is final, so every constructor must assign it exactly once. It cannot be pointed
     * at a different handler later.
     */
    private final LoginHandler handler;

    private static long longField20;

    private static long longField21;

    private static int intField21;

    private static int intField22;

    private static int intField23;

    private static int intField24;

    private static long longField22;

    private static int intField25;

    private static int intField26;

    private static long longField23;

    private static int intField27;

    private static int intField28;

    private static long longField24;

    private static int intField29;

    private static long longField25;

    private static int intField30;

    private static long longField26;

    private static int intField31;

    private static int intField32;

    private static long longField27;

    private static int intField33;

    private static int intField34;

    private static long longField28;

    private static int intField35;

    private static int intField36;

    private static long longField29;

    private static long longField30;

    private static int intField37;

    private static long longField31;

    private static int intField38;

    /**
     * This array has no initializer either, so it starts out null, just like cachedStrings. It has
     * to be assigned before any element is read.
     */
    private static String[] secondaryStrings;

    private static int intField39;

    private static int intField40;

    private static int intField41;

    private static int intField42;

    private static long longField32;

    private static long longField33;

    private static int intField43;

    private static int intField44;

    private static long longField34;

    private static int intField45;

    private static long longField35;

    private static long longField36;

    private static int intField46;

    private static long longField37;

    private static int intField47;

    private static long longField38;

    private static int intField48;

    private static int intField49;

    private static long longField39;

    private static int intField50;

    private static int intField51;

    private static int intField52;

    private static int intField53;

    private static int intField54;

    private static int intField55;

    private static int intField157;

    private static long longField40;

    private static long longField41;

    private static long longField42;

    private static int intField158;

    private static long longField43;

    private static int intField159;

    private static long longField44;

    private static int intField160;

    private static int intField161;

    private static long longField45;

    private static int intField162;

    private static long longField46;

    private static int intField163;

    private static long longField47;

    private static int intField164;

    private static int intField165;

    private static long longField48;

    private static long longField49;

    private static int intField166;

    private static long longField145;

    private static long longField146;

    private static long longField147;

    private static long longField148;

    /**
     * This evaluates to 0, the same value an int field gets by default. Shift distances on an int
     * use only their low five bits, and 0 shifted any distance stays 0. The right-hand term is
     * therefore 0 | 0, and masking with ~0 (all ones) leaves it unchanged. Editing the constants
     * here changes nothing as long as the shifted operand stays 0.
     */
    private static int cachedVersion = (0 >>> 213 | 0 << ~213 + 1) & ~0;

    private static long longField50;

    private static long longField51;

    private static int argCountC;

    private static int intField56;

    private static int keyIndex;

    private static long longField52;

    private static long longField53;

    private static int intField57;

    private static long longField54;

    private static long longField55;

    private static int intField58;

    private static int intField59;

    private static long longField56;

    private static long longField57;

    private static long longField58;

    private static long longField59;

    private static int argIndexF;

    private static long longField60;

    private static int argCountD;

    private static int intField60;

    private static long longField61;

    private static long paramSeedA;

    private static long longField62;

    private static int intField61;

    private static int intField62;

    private static long longField63;

    private static long longField64;

    private static long paramSeedB;

    private static int flagN;

    private static long longField65;

    private static int intField63;

    private static int intField64;

    private static long longField66;

    private static long longField67;

    private static long longField68;

    private static int saltLength;

    private static int intField167;

    private static int intField168;

    private static long longField69;

    private static int intField65;

    private static int intField66;

    private static int intField67;

    private static long longField70;

    private static int argCountE;

    private static int intField68;

    private static int argCountF;

    private static long longField71;

    private static int argCountG;

    private static int intField69;

    private static int paramIndexB;

    private static long longField72;

    private static int intField70;

    private static long longField73;

    private static int intField71;

    private static int intField72;

    private static long longField74;

    private static long longField75;

    private static long cSeed;

    private static long longField150;

    private static int formatSiteId;

    private static long longField76;

    private static int intField169;

    private static long longField149;

    private static int intField73;

    private static int intField74;

    private static long longField77;

    private static long longField78;

    private static int formatSiteB;

    private static long longField79;

    private static int intField75;

    private static int intField76;

    private static int intField77;

    /**
     * This is a blank static final field, so Java requires it to be assigned exactly once during
     * class initialization. Adding a second assignment, or a path that skips the assignment, is a
     * compile error. Once assigned, the value cannot change, unlike every other static field in
     * this class.
     */
    public static final int FLAGS;

    private static long longField80;

    private static long failSeedB;

    private static long longField81;

    private static int intField78;

    private static long longField82;

    private static long longField156;

    private static int intField79;

    private static int paramCountB;

    private static int argCountH;

    private static long longField83;

    private static long longField84;

    private static long longField85;

    private static int secondDefault;

    private static long longField86;

    private static long longField87;

    private static int intField80;

    private static int intField81;

    private static int argCountI;

    private static int intField82;

    private static int intField83;

    private static long longField88;

    private static int intField84;

    private static long longField89;

    private static long longField90;

    private static long longField91;

    private static long longField92;

    private static int intField85;

    private static int failSiteId;

    private static int intField86;

    private static int statementSiteId;

    private static int intField88;

    private static int intField89;

    private static long longField93;

    private static int paramSiteC;

    private static long longField94;

    private static long longField95;

    private static long longField96;

    private static int intField87;

    private static long longField97;

    private static long longField153;

    private static long longField154;

    private static long longField155;

    private static int intField90;

    private static long longField98;

    private static long longField99;

    private static int intField91;

    private static int intField92;

    private static int intField93;

    private static long longField100;

    private static long longField101;

    private static int cursor;

    private static long longField102;

    private static int argIndexG;

    private static long longField103;

    private static long longField104;

    private static long longField152;

    private static int argIndexH;

    private static int maskC;

    private static int intField94;

    private static long longField105;

    private static int intField95;

    private static int argCountJ;

    private static int intField96;

    private static long longField106;

    private static int intField97;

    private static int intField98;

    private static int intField99;

    private static int intField100;

    private static int intField101;

    private static long longField107;

    private static int intField102;

    private static long longField108;

    private static long longField109;

    private static long longField110;

    private static long longField111;

    private static int intField103;

    private static int argIndexI;

    private static int intField104;

    private static long longField112;

    private static long longField113;

    private static int intField105;

    private static int intField106;

    private static long longField114;

    private static int saltColumn;

    private static int intField107;

    private static int intField108;

    private static long longField115;

    private static int intField109;

    private static long longField116;

    private static long longField117;

    private static int intField110;

    private static int intField111;

    private static long longField118;

    private static int intField112;

    private static int intField113;

    private static int intField114;

    private static int intField115;

    private static int maskD;

    private static int errorSiteB;

    private static int intField116;

    private static long longField119;

    private static long longField120;

    private static long longField121;

    private static long longField122;

    private static long longField123;

    private static int intField117;

    private static int intField118;

    private static int paramSiteD;

    private static long longField124;

    private static long longField125;

    private static long longField126;

    private static long secondArgIndex;

    private static int intField119;

    private static int statementIndex;

    private static int intField120;

    private static int intField121;

    private static int intField122;

    private static int intField123;

    private static long longField127;

    private static int intField124;

    private static int intField125;

    private static int intField126;

    private static long longField128;

    private static int intField127;

    private static long longField129;

    private static int intField128;

    private static int intField129;

    private static int intField130;

    private static int intField131;

    private static int intField132;

    private static long longField151;

    private static int intField133;

    private static int intField134;

    private static long longField130;

    private static long longField131;

    private static long longField132;

    private static int intField135;

    private static int intField136;

    private static int intField137;

    private static int intField138;

    private static long longField133;

    private static long longField134;

    private static int intField139;

    private static long longField135;

    private static int intField140;

    private static long longField136;

    private static long longField137;

    private static int intField141;

    private static int intField142;

    private static int intField143;

    private static int intField144;

    private static int intField145;

    private static int tField;

    /**
     * The stored value is the bit-reversed form of the literal, computed once when the class
     * initializes. Bit 0 of the literal becomes bit 63, and so on. Anything that reads keySeed
     * sees the reversed value, never the literal as written.
     */
    private static long keySeed = Long.reverse(-389580945229356632L);

    private static long longField138;

    private static long longField139;

    private static long longField140;

    private static int argIndexJ;

    private static int intField146;

    private static int intField147;

    private static int intField148;

    private static long longField141;

    private static int intField149;

    private static int intField150;

    private static long longField142;

    private static int intField151;

    private static int intField152;

    private static int intField153;

    private static long longField143;

    private static int argCountK;

    private static long longField144;

    /**
     * This field is final, like handler, so each constructor must set it exactly once. The storage
     * reference stays fixed for the lifetime of the instance.
     */
    private final LoginStorage storage;

    private static long seedH;

    private static int intField154;

    private static int intField155;

    private static long seedI;

    private static int intField156;

}
