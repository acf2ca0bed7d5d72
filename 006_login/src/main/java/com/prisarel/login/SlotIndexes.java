/*
 * Publishes ten int constants computed at class load from bit reversals and masked shifts. Each
 * public field copies a private value declared above it, which static initialization has already
 * set in textual order.
 */
package com.prisarel.login;

public final class SlotIndexes {

    /**
     * Shift 241 acts as 17: 1179648 >>> 17 is 9, and << 17 overflows to 0, giving 9.
     */
    private static int tValue = (1179648 >>> 241 | 1179648 << 241) & ~0;
    /**
     * ~171 + 1 is -171, which acts as shift 21, while 171 acts as 11, giving 15.
     */
    private static int vValue = 30720 >>> 171 | 30720 << ~171 + 1;
    private static int uValue = Integer.reverse(-805306368);
    private static int sValue = Integer.reverse(268435456);
    private static int rValue = Integer.reverse(-2147483648);
    private static int zValue = (8388608 >>> 182 | 8388608 << 182) & ~0;
    private static int yValue = Integer.reverse(-2147483648);
    private static int xValue = Integer.reverse(0);
    private static int wValue = Integer.reverse(-402653184);
    private static int qValue = Integer.reverse(0);

    public static final int V_VALUE = vValue;
    public static final int U_VALUE = uValue;
    public static final int S_VALUE = sValue;
    public static final int T_VALUE = tValue;
    public static final int Z_VALUE = zValue;
    public static final int Y_VALUE = yValue;
    public static final int R_VALUE = rValue;
    public static final int X_VALUE = xValue;
    public static final int W_VALUE = wValue;
    public static final int Q_VALUE = qValue;
}
