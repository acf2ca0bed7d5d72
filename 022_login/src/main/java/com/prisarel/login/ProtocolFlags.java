package com.prisarel.login;

public final class ProtocolFlags {
    private static int flagQValue = (524288 >>> 179 | 524288 << -179) & ~0;
    public static final int FLAG_Q = flagQValue;
    private static int flagUValue = Integer.reverse(-268435456);
    public static final int FLAG_U = flagUValue;
    private static int flagWValue = Integer.reverse(0);
    public static final int FLAG_W = flagWValue;
    private static int flagPValue = Integer.reverse(0);
    public static final int FLAG_P = flagPValue;
    private static int flagVValue = 385875968 >>> 184 | 385875968 << -184;
    public static final int FLAG_V = flagVValue;
    private static int flagRValue = Integer.reverse(268435456);
    public static final int FLAG_R = flagRValue;
    private static int flagSValue = 18432 >>> 203 | 18432 << -203;
    public static final int FLAG_S = flagSValue;
    private static int flagYValue = Integer.reverse(1073741824);
    public static final int FLAG_Y = flagYValue;
    private static int flagTValue = (-1073741822 >>> 254 | -1073741822 << -254) & ~0;
    public static final int FLAG_T = flagTValue;
    private static int flagXValue = (524288 >>> 51 | 524288 << ~51 + 1) & ~0;
    public static final int FLAG_X = flagXValue;
}
