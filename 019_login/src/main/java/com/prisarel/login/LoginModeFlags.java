/*
 * Holds ten int constants, each fixed once at class load by rotating a literal, masking a rotation
 * with ~0, or reversing a literal's bits with Integer.reverse.
 */
package com.prisarel.login;

/**
 * Values: FLAG_P 11, FLAG_Q 15, FLAG_O 9, FLAG_N 8, FLAG_R 23, FLAG_U 2, FLAG_M and FLAG_T 1,
 * FLAG_L and FLAG_S 0.
 */
public final class LoginModeFlags {

    public static final int FLAG_P = 1408 >>> 231 | 1408 << ~231 + 1;
    public static final int FLAG_L = Integer.reverse(0);
    public static final int FLAG_U = Integer.reverse(1073741824);
    /**
     * A negative shift distance counts only by its low five bits, so this is an ordinary rotation.
     */
    public static final int FLAG_M = 4096 >>> 44 | 4096 << -44;
    public static final int FLAG_Q = (245760 >>> 110 | 245760 << -110) & ~0;
    public static final int FLAG_S = (0 >>> 203 | 0 << ~203 + 1) & ~0;
    public static final int FLAG_O = Integer.reverse(-1879048192);
    public static final int FLAG_N = Integer.reverse(268435456);
    public static final int FLAG_T = 524288 >>> 243 | 524288 << -243;
    public static final int FLAG_R = Integer.reverse(-402653184);
}
