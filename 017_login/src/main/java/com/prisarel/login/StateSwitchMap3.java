/*
 * During class initialization, fills StatusSwitchMap's table from SessionStatus ordinals to case
 * codes in switchCodes, after StatusSwitchMap.initSwitchCodes has created those codes. PENDING,
 * ACTIVE and DONE are written in that order. Each write catches NoSuchFieldError, so a constant
 * missing at run time leaves its slot 0 and the rest still run. initStateCodes rebuilds a
 * three-entry code array from string lengths.
 */
package com.prisarel.login;

class StateSwitchMap3 {
    private static int[] spareStates;
    static int[] stateCodes;

    // Builds the ordinal lookup table used when switching on SessionStatus.
    static {
        StatusSwitchMap.initSwitchCodes();
        StatusSwitchMap.$SwitchMap$com$prisarel$login$SessionStatus = new int[SessionStatus.values().length];
        l1: {
            l2: {
                try {
                    StatusSwitchMap.$SwitchMap$com$prisarel$login$SessionStatus[SessionStatus.PENDING.ordinal()] = StatusSwitchMap.switchCodes[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // The left mask 0xf3 ^ 0x93 ^ (0x5a ^ 0x65) is 95, a positive value, so the AND
                // clears the sign bit, the result is never below zero and this break never
                // happens.
                if (((0xf3 ^ 0x93 ^ (0x5a ^ 0x65)) & (128 + 36 - 135 + 168 ^ 75 + 121 - 103 + 61
                        ^ -GlyphDecoder.decrypt("\u03d5", (byte) 24, 68).length()))
                        < 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    StatusSwitchMap.$SwitchMap$com$prisarel$login$SessionStatus[SessionStatus.ACTIVE.ordinal()] = StatusSwitchMap.switchCodes[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if (null != null) {
                    break l1;
                }
            }
            l4: {
                try {
                    StatusSwitchMap.$SwitchMap$com$prisarel$login$SessionStatus[SessionStatus.DONE.ordinal()] = StatusSwitchMap.switchCodes[2];
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
            }
        }
    }

    private static void initStateCodes() {
        StatusSwitchMap.switchCodes = new int[3];
        StatusSwitchMap.switchCodes[0] = StringTable.restore("\u04dc", (byte) 4, 71).length();
        StatusSwitchMap.switchCodes[1] = CipherText.decode("\u009f\u00a0", (byte) 4, 67).length();
        StatusSwitchMap.switchCodes[2] = EncodedStrings.decode("\u009f\u00a0\u00a1", (byte) 4, 67).length();
    }
}
