/*
 * Declares a class whose content is only state: many private static int and long fields, two
 * private static String arrays, one public static final int, one private static int set at its
 * declaration, and two final instance references to a ConnectionProvider and a PluginContext. The
 * static fields belong to the class rather than to any object, so every instance and every caller
 * shares one copy of each, and a value written on one path is what the next read sees. Until
 * something assigns them, the int fields read as 0, the long fields as 0L and the arrays as null,
 * so any code reading them must handle those starting values. The two instance references are
 * fixed for each object once construction sets them.
 */
package com.prisarel.login;

/**
 * Asks the compiler and IDE tools to suppress warnings for the whole class and its members; the
 * annotation has no effect at run time, so removing it changes only which diagnostics are
 * reported.
 */
@SuppressWarnings("ALL")
public class StringTable5 {

    /**
     * Static int fields such as this one start at 0 when the class is initialized and keep their
     * value for as long as the class stays loaded, so a value written during one call persists
     * into the next.
     */
    private static int intValue1;
    /**
     * Long fields are 64-bit, and because none of them is volatile, the Java memory model allows
     * another thread to see a write to one of them as two separate 32-bit halves unless access is
     * synchronized.
     */
    private static long longValue1;
    private static int intValue2;
    private static long longValue2;
    private static int intValue3;
    private static int intValue4;
    private static int intValue5;
    private static int intValue6;
    private static int intValue7;
    private static int handleArrayLength;
    private static int intValue8;
    private static int intValue9;
    private static int intValue10;
    private static long maskDd;
    private static long longValue3;
    private static int intValue11;
    private static int intValue12;
    private static long longValue4;
    private static int keyIntV;
    private static long seedAs;
    private static long longValue5;
    private static long longValue6;
    private static int intValue13;
    private static int maskCo;
    private static long keyLongAi;
    private static long seedEk;
    private static long longValue7;
    private static int intValue14;
    private static int intValue15;
    private static long longValue8;
    private static long longValue9;
    private static int intValue16;
    private static long longValue10;
    private static int updateFlag;
    private static long longValue11;
    private static int intValue17;
    private static int intValue18;
    private static int maskBz;
    private static int intValue19;
    private static int intValue20;
    private static int maskCx;
    private static long longValue12;
    private static int intValue21;
    private static int intValue22;
    private static int maskCs;
    private static int maskCi;
    private static long longValue13;
    private static int intValue23;
    private static int intValue24;
    private static int intValue25;
    private static int intValue26;
    private static int intValue27;
    private static long longValue14;
    private static int intValue28;
    private static int intValue29;
    private static long longValue15;
    private static int intValue30;
    private static long longValue16;
    private static long longValue17;
    private static long longValue18;
    /**
     * Starts as null, so reading an element or the length before an array is assigned throws
     * NullPointerException; the field holds a reference, so assigning a new array replaces it for
     * every reader at once.
     */
    private static String[] keys;
    private static long longValue19;
    private static int seedBl;
    private static int maskCe;
    private static long longValue20;
    private static int intValue31;
    private static int offsetA;
    private static long desKeyBytes;
    private static int intValue32;
    private static long seedDa;
    private static long longValue21;
    private static long seedCt;
    private static int maskDj;
    private static int intValue33;
    private static long longValue22;
    private static int intValue34;
    private static long longValue23;
    private static long keyLowB;
    private static int intValue35;
    private static int intValue36;
    private static int intValue37;
    private static int intValue38;
    private static long longValue24;
    private static int intValue39;
    private static int columnIndex;
    private static long longValue25;
    private static long longValue26;
    private static int intValue40;
    private static long longValue27;
    private static long longValue28;
    private static long longValue29;
    private static int intValue41;
    private static int keyIntJ;
    private static long longValue30;
    private static int intValue42;
    private static int intValue43;
    private static int intValue44;
    private static long longValue31;
    private static int intValue45;
    private static int maskDu;
    private static int intValue46;
    private static int intValue47;
    private static int intValue48;
    private static long longValue32;
    private static int intValue49;
    private static int intValue50;
    private static long longValue33;
    private static long longValue34;
    private static long cipherKey;
    private static int intValue51;
    private static int intValue52;
    private static int intValue53;
    private static int intValue54;
    private static int intValue55;
    private static int intValue56;
    private static long longValue35;
    private static int maskCl;
    private static long longValue36;
    private static long longValue37;
    private static long longValue38;
    private static int intValue57;
    private static long longValue39;
    private static long longValue40;
    private static int encodedStrings2;
    private static int intValue58;
    private static int intValue59;
    private static long longValue41;
    private static int maskCc;
    private static int siteArrayLength;
    private static long longValue42;
    private static long keyLongD;
    private static int sizeEv;
    private static int intValue60;
    private static long longValue43;
    private static long longValue44;
    private static int maskBy;
    private static int intValue61;
    private static long longValue45;
    private static long longValue46;
    private static long longValue47;
    private static long longValue48;
    private static int intValue62;
    private static int intValue63;
    private static long longValue49;
    private static int intValue64;
    private static int intValue65;
    private static long longValue50;
    private static long longValue51;
    private static long longValue52;
    private static int intValue66;
    private static int seedDg;
    private static int intValue67;
    private static long longValue53;
    private static long longValue54;
    private static long longValue55;
    private static int intValue68;
    private static long longValue56;
    private static long longValue57;
    private static int intValue69;
    private static int intValue70;
    private static int intValue71;
    private static long longValue58;
    private static long longValue59;
    private static int intValue72;
    private static int intValue73;
    private static long longValue60;
    private static int intValue74;
    private static long longValue61;
    private static long longValue62;
    private static int intValue75;
    private static long longValue63;
    private static int paramCountB;
    private static int intValue76;
    private static int intValue77;
    /**
     * Final instance field: Java requires each constructor to assign it exactly once, after which
     * it cannot be rebound, although the ConnectionProvider it points to can still change state
     * through its own methods.
     */
    private final ConnectionProvider cipherHolder;
    private static long maskEm;
    private static int intValue78;
    /**
     * Starts null like keys; because it is static, a single array serves every instance, and code
     * that already holds the reference sees any element filled in place.
     */
    private static String[] stringCache;
    private static long seedBx;
    private static int intValue79;
    private static int shiftDb;
    private static int seedCz;
    private static long longValue64;
    private static int intValue80;
    private static int intValue81;
    private static int intValue82;
    private static long longValue65;
    private static long keyLongX;
    private static long longValue66;
    private static int intValue83;
    private static long longValue67;
    private static int sizeEt;
    private static int intValue84;
    private static long longValue68;
    private static int intValue85;
    private static int intValue86;
    private static long longValue69;
    private static int seedDe;
    private static long longValue70;
    private static int intValue87;
    private static int intValue88;
    private static int maskBv;
    private static long longValue71;
    private static long longValue72;
    private static int intValue89;
    private static int intValue90;
    private static int intValue91;
    private static int intValue92;
    private static int intValue93;
    private static int intValue94;
    private static int intValue95;
    private static long longValue73;
    private static int intValue96;
    private static int intValue97;
    private static long longValue74;
    private static int intValue98;
    private static int keyIntZ;
    private static long longValue75;
    private static long longValue76;
    private static int seedEo;
    private static long seedAr;
    private static long longValue77;
    private static long keySeed;
    private static int intValue99;
    private static int intValue100;
    private static long longValue78;
    private static int intValue101;
    private static int intValue102;
    private static int intValue103;
    private static long longValue79;
    private static long longValue80;
    private static int seedBr;
    private static long longValue81;
    private static long longValue82;
    private static long longValue83;
    private static int intValue104;
    private static long longValue84;
    private static int intValue105;
    private static int intValue106;
    private static long longValue85;
    private static int intValue107;
    private static int seedBo;
    private static int intValue108;
    private static int seedDl;
    private static int intValue109;
    private static int maskBc;
    private static long longValue86;
    private static long longValue87;
    private static long longValue88;
    private static int intValue110;
    private static long longValue89;
    private static int intValue111;
    private static long longValue90;
    private static int intValue112;
    private static int intValue113;
    private static int seedDx;
    private static int encodedArrayLength;
    private static long maskCv;
    private static int intValue114;
    private static int intValue115;
    private static long keyLongI;
    private static long keyTail;
    private static long longValue91;
    private static int intValue116;
    private static int seedCn;
    private static long longValue92;
    private static int intValue117;
    /**
     * Bound once per instance like cipherHolder; unlike the static fields, each StringTable5
     * object carries its own PluginContext reference.
     */
    private final PluginContext database;
    private static long longValue93;
    private static long keyLongAf;
    private static int keyIntY;
    private static int intValue158;
    private static long longValue94;
    private static long longValue95;
    private static int columnMaskB;
    private static long longValue96;
    private static int keyMaskB;
    private static int intValue118;
    private static long keyLongP;
    private static int intValue119;
    private static long longValue97;
    private static int intValue120;
    private static int intValue121;
    private static int keyIntS;
    private static long keyLongAb;
    private static int intValue122;
    private static long longValue98;
    private static long longValue99;
    private static int intValue123;
    private static int seedEl;
    private static int intValue124;
    private static int seedCd;
    private static int seedCa;
    private static long longValue100;
    private static int seedEr;
    private static long attributes;
    private static int intValue125;
    /**
     * The only public member; as a blank static final it must receive exactly one assignment
     * during class initialization, and because it is not a compile-time constant, any class that
     * reads it triggers that initialization first.
     */
    public static final int intValue126;
    private static int intValue127;
    private static int maskBp;
    private static int intValue128;
    /**
     * Evaluates to 0 when the class is initialized. Java masks an int shift distance to its low
     * five bits, so 0 >>> 239 shifts by 15 and 0 << -239 shifts by 17, and both give 0. Then 0 | 0
     * is 0, and 0 & ~0 (~0 is -1, with all bits set) stays 0. The field is not final, so other
     * code may overwrite it later.
     */
    private static int ZERO = (0 >>> 239 | 0 << -239) & ~0;
    private static int offsetB;
    private static int intValue129;
    private static int intValue130;
    private static long longValue101;
    private static int intValue131;
    private static int intValue132;
    private static int seedCh;
    private static int intValue133;
    private static long keyHighB;
    private static long longValue102;
    private static int intValue134;
    private static int seedCm;
    private static long longValue103;
    private static long longValue104;
    private static long longValue105;
    private static long longValue106;
    private static long longValue107;
    private static int intValue135;
    private static int seedEi;
    private static int shiftEf;
    private static int intValue136;
    private static long longValue108;
    private static long longValue109;
    private static long longValue110;
    private static long longValue111;
    private static long longValue112;
    private static long longValue113;
    private static long longValue114;
    private static long seedDt;
    private static long longValue115;
    private static int paramCountA;
    private static long seedCw;
    private static long seedDc;
    private static int intValue137;
    private static int intValue138;
    private static int intValue139;
    private static int intValue140;
    private static int intValue141;
    private static long longValue116;
    private static int intValue142;
    private static int intValue143;
    private static int maskDr;
    private static int intValue144;
    private static int intValue145;
    private static int intValue146;
    private static int intValue147;
    private static long longValue117;
    private static long longValue118;
    private static long longValue119;
    private static int intValue148;
    private static long longValue120;
    private static long longValue121;
    /**
     * Holds 0 until assigned, so any loop or allocation sized by it does nothing or creates an
     * empty array before then.
     */
    private static int arrayLength;
    private static long longValue122;
    private static int intValue149;
    private static int intValue150;
    private static long longValue123;
    private static long longValue124;
    private static int intValue151;
    private static int intValue152;
    private static int intValue153;
    private static int intValue154;
    private static long seedDq;
    private static int intValue155;
    private static long longValue125;
    private static int intValue156;
    private static long longValue126;
    private static int intValue157;
    /**
     * Last of the static state. Apart from ZERO, none of these fields has an initializer, so their
     * declaration order does not affect class initialization and reordering them changes nothing
     * at run time.
     */
    private static long seedEh;

}
