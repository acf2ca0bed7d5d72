package com.prisarel.login;

public final class FilterFlags {
    private static int primary0Seed;
    private static int primary23Seed = 23552 >>> 138 | 23552 << ~138 + 1;
    private static int secondary0Seed;
    public static final int SECONDARY_1;
    public static final int PRIMARY_23;
    private static int secondary1Seed;
    public static final int SECONDARY_0;
    public static final int PRIMARY_9;
    private static int secondary2Seed = Integer.reverse(1073741824);
    private static int primary11Seed;
    public static final int PRIMARY_1;
    private static int primary15Seed = Integer.reverse(-268435456);
    private static int primary8Seed;
    private static int primary1Seed;
    public static final int PRIMARY_8;
    public static final int PRIMARY_15;
    public static final int SECONDARY_2;
    public static final int PRIMARY_11;
    public static final int PRIMARY_0;
    private static int primary9Seed;

    static {
        secondary1Seed = 32768 >>> 47 | 32768 << ~47 + 1;
        primary1Seed = Integer.reverse(Integer.MIN_VALUE);
        primary0Seed = (0 >>> 228 | 0 << ~228 + 1) & ~0;
        primary9Seed = (301989888 >>> 121 | 301989888 << -121) & ~0;
        primary8Seed = Integer.reverse(268435456);
        secondary0Seed = Integer.reverse(0);
        primary11Seed = 180224 >>> 142 | 180224 << ~142 + 1;
        PRIMARY_23 = primary23Seed;
        SECONDARY_2 = secondary2Seed;
        PRIMARY_15 = primary15Seed;
        SECONDARY_1 = secondary1Seed;
        PRIMARY_1 = primary1Seed;
        PRIMARY_0 = primary0Seed;
        PRIMARY_9 = primary9Seed;
        PRIMARY_8 = primary8Seed;
        SECONDARY_0 = secondary0Seed;
        PRIMARY_11 = primary11Seed;
    }
}
