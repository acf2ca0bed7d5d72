package com.prisarel.login;

class BitMasks2 {
    private static int[] keys;
    private static int firstCase;
    private static int secondCase;
    static int[] ordinalMap;

    static {
        // Must fill codes[0] before secondFlag reads it.
        SwitchMapHolder12.initCodes();
        // firstFlag is always 1, because reversing MIN_VALUE moves its only set bit to bit 0.
        SwitchMapHolder12.firstFlag = Integer.reverse(Integer.MIN_VALUE);
        SwitchMapHolder12.secondFlag = Integer.reverse(SwitchMapHolder12.codes[0]);
        // case table for a switch on ModeType; constants missing at runtime are skipped
        SwitchMapHolder12.modeTypeMap = new int[ModeType.values().length];
        // Only SECOND and THIRD get slots, and other ordinals keep 0.
        cases: {
            first: {
                try {
                    SwitchMapHolder12.modeTypeMap[ModeType.SECOND.ordinal()] = SwitchMapHolder12.firstFlag;
                } catch (NoSuchFieldError e) {
                    break first;
                }
                "".length();
                if (-StringDecoder7.F("\u04e6\u04e7", (byte) 10, 70).length() >= 0) {
                    break cases;
                }
            }
            second: {
                try {
                    SwitchMapHolder12.modeTypeMap[ModeType.THIRD.ordinal()] = SwitchMapHolder12.secondFlag;
                } catch (NoSuchFieldError e) {
                    break second;
                }
                "".length();
            }
        }
    }

    /**
     * Holds one entry only, since secondFlag reads just codes[0].
     */
    private static void initKeys() {
        SwitchMapHolder12.codes = new int[1];
        SwitchMapHolder12.codes[0] = -(~0x4a11 & 0x5f9d) & (~0x870 & 0x40001dfb);
    }
}
