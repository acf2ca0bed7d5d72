/*
 * Holds ten public int constants, each copied in the static initializer from a private static
 * field. Those fields get their values from Integer.reverse or from a shift pair that rotates an
 * int right.
 */
package com.prisarel.login;

public final class FlagConstants {

    private static int flagD;
    public static final int PRIORITY_S;
    private static int flagJ;
    private static int flagF;
    public static final int PRIORITY_Q;
    public static final int PRIORITY_R;
    private static int flagI;
    private static int flagB;
    public static final int PRIORITY_P;
    private static int flagH;
    public static final int PRIORITY_V;
    public static final int PRIORITY_T;
    private static int flagE;
    public static final int PRIORITY_W;
    private static int flagC;
    public static final int PRIORITY_U;
    private static int flagG;
    /**
     * Rotating 0 gives 0, so PRIORITY_P starts at 0.
     */
    private static int flagA = (0 >>> 57 | 0 << -57) & ~0;
    public static final int PRIORITY_Y;
    public static final int PRIORITY_X;

    static {
        FlagConstants.flagB = (92274688 >>> 151 | 92274688 << -151) & ~0;
        FlagConstants.flagC = Integer.reverse(-268435456);
        FlagConstants.flagD = Integer.reverse(Integer.MIN_VALUE);
        FlagConstants.flagE = (512 >>> 169 | 512 << -169) & ~0;
        FlagConstants.flagF = Integer.reverse(-402653184);
        // ~162 + 1 equals -162, so this is the same right rotation by 162 as the other shift
        // pairs.
        FlagConstants.flagG = (32 >>> 162 | 32 << ~162 + 1);
        FlagConstants.flagH = Integer.reverse(1073741824);
        FlagConstants.flagI = Integer.reverse(-1879048192);
        // Also a rotation of 0, so PRIORITY_W equals PRIORITY_P.
        FlagConstants.flagJ = (0 >>> 109 | 0 << -109);
        // Each public constant takes one private field's value; the fields are written above
        // first, so this order matters.
        PRIORITY_P = FlagConstants.flagA;
        PRIORITY_T = FlagConstants.flagB;
        PRIORITY_U = FlagConstants.flagC;
        PRIORITY_X = FlagConstants.flagD;
        PRIORITY_Q = FlagConstants.flagE;
        PRIORITY_V = FlagConstants.flagF;
        PRIORITY_R = FlagConstants.flagG;
        PRIORITY_Y = FlagConstants.flagH;
        PRIORITY_S = FlagConstants.flagI;
        PRIORITY_W = FlagConstants.flagJ;
    }
}
