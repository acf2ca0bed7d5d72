/*
 * Builds a table, once at class load, that maps LoginMode ordinals to case numbers: DISABLED is 1
 * and LICENSE is 2.
 */
package com.prisarel.login;

/**
 * Switch map for {@link LoginMode}.
 */
class LoginModeSwitchMap4 {
    private static int[] loginModeCodes;

    static int[] loginModeMap;

    static {
        initLoginModeCodes();
        // The table is sized to the runtime count of LoginMode constants, and unlisted constants
        // keep 0.
        loginModeMap = new int[LoginMode.values().length];
        l1: {
            l2: {
                try {
                    loginModeMap[LoginMode.DISABLED.ordinal()] = loginModeCodes[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // 0x70^1 is 0x71 and 0x13^0x66 is 0x75, and 0x71^0x75 is 4, never 0, so this break
                // is never taken.
                if ((0x70 ^ 1 ^ (0x13 ^ 0x66)) == 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    loginModeMap[LoginMode.LICENSE.ordinal()] = loginModeCodes[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if ((0xc0 ^ 0xc4) <= StringShiftDecoder.decodeShiftedHigh("\u04dc\u04dd", (byte) 111, 70).length()) {}
            }
        }
    }

    /**
     * Fills the codes stored in the switch map.
     */
    private static void initLoginModeCodes() {
        loginModeCodes = new int[2];
        loginModeCodes[0] = 1;
        loginModeCodes[1] = 2;
    }
}
