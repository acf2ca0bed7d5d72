/*
 * Holds ten int constants that are computed at class initialization from bit rotations and
 * Integer.reverse, then copied into public final fields. Because the sources are non-final, none
 * of these constants are compile-time constants.
 */
package com.prisarel.login;

public final class IntConstants {

    /**
     * x >>> n | x << ~n + 1 is a right rotation, since ~n + 1 equals -n and Java uses only the low
     * five bits of a shift distance; & ~0 keeps every bit.
     */
    private static int valueS = (0 >>> 66 | 0 << ~66 + 1) & ~0;
    /**
     * Integer.reverse flips the order of all 32 bits.
     */
    private static int valueL = Integer.reverse(0);
    private static int valueR = Integer.reverse(-402653184);
    private static int valueN = Integer.reverse(268435456);
    private static int valueT = Integer.reverse(Integer.MIN_VALUE);
    private static int valueQ = 3840 >>> 72 | 3840 << -72;
    private static int valueO = Integer.reverse(-1879048192);
    private static int valueP = 90112 >>> 141 | 90112 << ~141 + 1;
    private static int valueU = Integer.reverse(1073741824);
    private static int valueM = (Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << ~255 + 1) & ~0;

    /**
     * Declared after the value fields, so static initialization order gives them the computed
     * values.
     */
    public static final int CONST_S = valueS;
    public static final int CONST_L = valueL;
    public static final int CONST_R = valueR;
    public static final int CONST_N = valueN;
    public static final int CONST_T = valueT;
    public static final int CONST_Q = valueQ;
    public static final int CONST_O = valueO;
    public static final int CONST_P = valueP;
    public static final int CONST_U = valueU;
    public static final int CONST_M = valueM;

}
