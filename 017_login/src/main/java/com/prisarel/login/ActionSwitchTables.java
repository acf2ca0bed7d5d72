/*
 * Builds ActionSwitchMap's ActionType switch table when the class loads. initActionLengths sets up
 * the case numbers, then the ALLOW and DENY ordinal slots receive cases[0] and cases[1]. Slots for
 * any other constants stay 0.
 */
package com.prisarel.login;

class ActionSwitchTables {

    static int[] actionLengths;

    // Maps each constant to its case number; a constant that no longer exists is skipped.
    static {
        ActionSwitchMap.initActionLengths();
        // Sized by values().length so every ordinal indexes in range.
        ActionSwitchMap.$SwitchMap$com$prisarel$login$ActionType = new int[ActionType.values().length];
        mapping: {
            allowCase: {
                try {
                    ActionSwitchMap.$SwitchMap$com$prisarel$login$ActionType[ActionType.ALLOW.ordinal()] = ActionSwitchMap.cases[0];
                } catch (NoSuchFieldError e) {
                    break allowCase;
                }
                "".length();
                // 102 + 78 - 90 + 101 is 191 and 81 + 127 - 170 + 110 is 148, so the left side is
                // 191 ^ 148 = 43; a positive number ANDed with anything is never negative, so this
                // break is never taken and DENY is always tried.
                if (((102 + 78 - 90 + 101 ^ 81 + 127 - 170 + 110) & (0xe ^ 0x1f ^ (0x6e ^ 0x54)
                        ^ -StringBank.unshift("\u04dc", (byte) 20, 71).length())) < 0) {
                    break mapping;
                }
            }
            denyCase: {
                try {
                    ActionSwitchMap.$SwitchMap$com$prisarel$login$ActionType[ActionType.DENY.ordinal()] = ActionSwitchMap.cases[1];
                } catch (NoSuchFieldError e) {
                    break denyCase;
                }
                "".length();
                if ((0x91 ^ 0xa3 ^ (0x2e ^ 0x18))
                        != (StringHoard.unmask("\u03d5\u03d6\u03d7", (byte) 20, 68)
                        .length() ^ (0x2b ^ 0x2c))) {}
            }
        }
    }
}
