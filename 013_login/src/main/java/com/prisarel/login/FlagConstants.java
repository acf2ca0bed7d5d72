/*
 * Defines ten public int constants, each set once in the static initializer. Each public value is
 * first computed into a private scratch field from a literal by a bit rotation or Integer.reverse,
 * then copied into the matching final field.
 */
package com.prisarel.login;

public final class FlagConstants {

    public static final int EIGHT;
    public static final int ONE;
    public static final int NINE;
    public static final int ELEVEN;
    public static final int FIFTEEN;
    public static final int TWENTY_THREE;
    public static final int ZERO;
    public static final int ONE_ALT;
    public static final int TWO;
    public static final int ZERO_ALT;
    /**
     * These scratch fields stay writable after initialization, but the public finals keep the
     * values copied during class initialization.
     */
    private static int rawTwo;
    private static int rawZero;
    private static int rawTwentyThree;
    private static int rawOne;
    private static int rawFifteen;
    private static int rawZeroAlt;
    private static int rawEleven;
    private static int rawOneAlt;
    private static int rawEight;
    private static int rawNine;

    static {
        // The form x >>> n | x << -n rotates x right by n bits, and Java uses only the low five
        // bits of an int shift count, so large or negative counts act modulo 32.
        rawTwo = 131072 >>> 112 | 131072 << -112;
        rawZero = Integer.reverse(0);
        rawTwentyThree = 753664 >>> 79 | 753664 << ~79 + 1;
        rawOne = 4096 >>> 236 | 4096 << ~236 + 1;
        rawFifteen = 31457280 >>> 53 | 31457280 << -53;
        rawZeroAlt = Integer.reverse(0);
        rawEleven = Integer.reverse(-805306368);
        rawOneAlt = 1024 >>> 10 | 1024 << -10;
        rawEight = Integer.reverse(268435456);
        rawNine = (144 >>> 4 | 144 << -4) & ~0;
        TWO = rawTwo;
        ZERO = rawZero;
        TWENTY_THREE = rawTwentyThree;
        ONE = rawOne;
        FIFTEEN = rawFifteen;
        ZERO_ALT = rawZeroAlt;
        ELEVEN = rawEleven;
        ONE_ALT = rawOneAlt;
        EIGHT = rawEight;
        NINE = rawNine;
    }
}
