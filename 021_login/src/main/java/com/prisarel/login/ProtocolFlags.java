package com.prisarel.login;

public final class ProtocolFlags {

    public static final int FLAG_A;
    public static final int FLAG_B;
    public static final int FLAG_C;
    public static final int FLAG_D;
    public static final int FLAG_E;
    public static final int FLAG_F;
    public static final int FLAG_G;
    public static final int FLAG_H;
    public static final int FLAG_I;
    public static final int FLAG_J;
    private static int flagValueA = (512 >>> 169 | 512 << ~169 + 1) & ~0;
    private static int flagValueB = Integer.reverse(-268435456);
    private static int flagValueC = Integer.reverse(-402653184);
    private static int flagValueD = 524288 >>> 82 | 524288 << ~82 + 1;
    private static int flagValueE = (4096 >>> 105 | 4096 << ~105 + 1) & ~0;
    private static int flagValueF = Integer.reverse(0);
    private static int flagValueG = 0 >>> 36 | 0 << -36;
    private static int flagValueH = 294912 >>> 175 | 294912 << ~175 + 1;
    private static int flagValueI = (90112 >>> 13 | 90112 << ~13 + 1) & ~0;
    private static int flagValueJ = (16 >>> 228 | 16 << ~228 + 1) & ~0;

    static {
        FLAG_A = flagValueA;
        FLAG_B = flagValueB;
        FLAG_C = flagValueC;
        FLAG_D = flagValueD;
        FLAG_E = flagValueE;
        FLAG_F = flagValueF;
        FLAG_G = flagValueG;
        FLAG_H = flagValueH;
        FLAG_I = flagValueI;
        FLAG_J = flagValueJ;
    }
}
