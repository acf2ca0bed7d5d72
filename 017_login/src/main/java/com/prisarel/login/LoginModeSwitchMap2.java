/*
 * Fills ActionSwitchMap2's LoginMode table at class load. After initOrdinalIndexes runs, an array
 * sized to LoginMode gets ordinalIndexes[0] at PRIMARY's ordinal and ordinalIndexes[1] at
 * SECONDARY's.
 */
package com.prisarel.login;

class LoginModeSwitchMap2 {
    static {
        ActionSwitchMap2.initOrdinalIndexes();
        ActionSwitchMap2.$SwitchMap$com$prisarel$login$LoginMode = new int[LoginMode.values().length];
        mapping: {
            firstCase: {
                try {
                    ActionSwitchMap2.$SwitchMap$com$prisarel$login$LoginMode[LoginMode.PRIMARY.ordinal()] = ActionSwitchMap2.ordinalIndexes[0];
                } catch (NoSuchFieldError e) {
                    break firstCase;
                }
                "".length();
                // 0x70 ^ 1 is 0x71 and 0x13 ^ 0x66 is 0x75, and their XOR is 4. The test is
                // therefore false and the second case always runs.
                if ((0x70 ^ 1 ^ (0x13 ^ 0x66)) == 0) {
                    break mapping;
                }
            }
            secondCase: {
                try {
                    ActionSwitchMap2.$SwitchMap$com$prisarel$login$LoginMode[LoginMode.SECONDARY.ordinal()] = ActionSwitchMap2.ordinalIndexes[1];
                } catch (NoSuchFieldError e) {
                    break secondCase;
                }
                "".length();
                if ((0xc0 ^ 0xc4)
                        <= BranchStringDecoder.decodeBranch("\u03d5\u03d6", (byte) 43, 68).length()) {}
            }
        }
    }
}
