package com.prisarel.login;

public final class FlagMasks {

    public static final int signMaskA;

    public static final int signMaskB;

    private static int bit30MaskB;

    private static int bit23MaskC = (8388608 >>> 55 | 8388608 << ~55 + 1) & ~0;

    private static int highMaskD;

    private static int highMaskB;

    private static int highMaskC;

    public static final int bit23Mask;

    private static int bit30MaskD;

    public static final int bit23MaskB;

    public static final int zeroMaskC;

    public static final int zeroMaskD;

    private static int zeroMaskA;

    private static int zeroMaskB;

    private static int highMaskA;

    public static final int bit30MaskC;

    public static final int bit30Mask;

    private static int lowMaskA;

    public static final int lowMaskB;

    public static final int rotatedMask;

    static {
        highMaskC = Integer.reverse(-402653184);
        highMaskB = Integer.reverse(-268435456);
        lowMaskA = ' ' >>> 196 | ' ' << ~196 + 1;
        zeroMaskA = Integer.reverse(0);
        bit30MaskD = 1073741824 >>> 155 | 1073741824 << -155;
        bit30MaskB = 1073741824 >>> 222 | 1073741824 << -222;
        highMaskA = Integer.reverse(-1879048192);
        highMaskD = Integer.reverse(-805306368);
        zeroMaskB = 0 >>> 204 | 0 << -204;
        rotatedMask = bit23MaskC;
        bit23MaskB = highMaskC;
        bit30MaskC = highMaskB;
        lowMaskB = lowMaskA;
        zeroMaskC = zeroMaskA;
        bit30Mask = bit30MaskD;
        bit23Mask = bit30MaskB;
        signMaskA = highMaskA;
        signMaskB = highMaskD;
        zeroMaskD = zeroMaskB;
    }
}
