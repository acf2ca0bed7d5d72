package com.prisarel.login;

/**
 * Switch index map for login modes.
 */
class LoginModeMap {
    /**
     * Key table for index calculations.
     */
    private static int[] keys;

    private static int secondIndex;

    /**
     * Maps each login mode ordinal to its switch index.
     */
    static int[] modeMap;

    private static int firstIndex;

    static {
        // Keys must be filled before the index lines read them.
        LoginModeMap.initKeys();

        // Reversing MIN_VALUE yields 1.
        LoginModeMap.firstIndex = Integer.reverse(Integer.MIN_VALUE);

        // With keys[0] = 4 and keys[1] = 33, the rotate uses 33 & 31 = 1, so 4 becomes 2 before
        // the keys[2] mask.
        LoginModeMap.secondIndex = (LoginModeMap.keys[0] >>> LoginModeMap.keys[1] | LoginModeMap.keys[0] << -LoginModeMap.keys[1]) & LoginModeMap.keys[2];

        LoginModeMap.modeMap = new int[LoginMode.values().length];
        try {
            LoginModeMap.modeMap[LoginMode.DEFAULT.ordinal()] = LoginModeMap.firstIndex;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            LoginModeMap.modeMap[LoginMode.ALTERNATE.ordinal()] = LoginModeMap.secondIndex;
        } catch (NoSuchFieldError ignored) {
        }
    }

    /**
     * Fills the key table used by the index calculations.
     */
    private static void initKeys() {
        LoginModeMap.keys = new int[3];

        LoginModeMap.keys[0] = 0x88 ^ 0x8c;

        // + binds tighter than ^, so this is 176 ^ 145 = 33.
        LoginModeMap.keys[1] = 23 + 95 - 71 + 129 ^ 4 + 36 - 19 + 124;

        LoginModeMap.keys[2] = -StringDecoder7.F("\u050e", (byte) 50, 70).length();
    }
}
