/*
 * Builds a table, once at class load, that maps each AuthState ordinal to a small case number
 * (AUTHENTICATED 1, PENDING 2, FAILED 3). Each constant has its own labelled block, so one missing
 * constant does not stop the rest from being filled.
 */
package com.prisarel.login;

/**
 * Switch map for {@link AuthState}.
 */
class AuthStateSwitchMap4 {
    private static int[] authStateCodes;

    static int[] authStateMap;

    static {
        // The codes array has to be filled before the assignments below read from it.
        initAuthStateCodes();
        // The table has one slot per current AuthState constant, and any slot not assigned stays
        // 0.
        authStateMap = new int[AuthState.values().length];
        l1: {
            l2: {
                try {
                    authStateMap[AuthState.AUTHENTICATED.ordinal()] = authStateCodes[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                if (((0xf3 ^ 0x93 ^ (0x5a ^ 0x65)) & (128 + 36 - 135 + 168 ^ 75 + 121 - 103 + 61
                        ^ -OffsetStringDecoder.decodeShiftedMidAlt("\u03d5", (byte) 6, 69).length())) < 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    authStateMap[AuthState.PENDING.ordinal()] = authStateCodes[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                // The comparison is always false, so the FAILED entry is still reached.
                if (null != null) {
                    break l1;
                }
            }
            l4: {
                try {
                    authStateMap[AuthState.FAILED.ordinal()] = authStateCodes[2];
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
            }
        }
    }

    /**
     * Fills the codes stored in the switch map.
     */
    private static void initAuthStateCodes() {
        authStateCodes = new int[3];
        authStateCodes[0] = 1;
        authStateCodes[1] = 2;
        authStateCodes[2] = 3;
    }
}
