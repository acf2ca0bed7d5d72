package com.prisarel.login;

public final class BitMasks {

    // Values assembled from bit reversals and rotations
    private static int maskA = Integer.reverse(0xD0000000);        // 11
    private static int maskB = 0 >>> 0 | 0 << 0;                   // 0
    private static int maskC = 0x12000 >>> 13 | 0x12000 << 19;     // 9
    private static int maskD = 0x5C00000 >>> 22 | 0x5C00000 << 10; // 23
    private static int maskE = Integer.reverse(0x80000000);        // 1
    private static int maskF = Integer.reverse(0x40000000);        // 2
    private static int maskG = 0x80 >>> 7 | 0x80 << 25;            // 1
    private static int maskH = 0 >>> 0 | 0 << 0;                   // 0
    private static int maskI = 0x78000000 >>> 27 | 0x78000000 << 5; // 15
    private static int maskJ = Integer.reverse(0x10000000);        // 8

    // Public copies of the values above
    public static final int ALPHA = maskA;
    public static final int BETA = maskB;
    public static final int GAMMA = maskC;
    public static final int DELTA = maskD;
    public static final int EPSILON = maskE;
    public static final int ZETA = maskF;
    public static final int ETA = maskG;
    public static final int THETA = maskH;
    public static final int IOTA = maskI;
    public static final int KAPPA = maskJ;
}
