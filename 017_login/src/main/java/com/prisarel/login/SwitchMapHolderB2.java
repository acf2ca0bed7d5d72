/*
 * A static initializer builds an ActionType lookup table sized to the enum. It fills
 * ActionSwitchMap2.ordinalIndexes, then copies its two entries into the PRIMARY and SECONDARY
 * ordinal slots.
 */
package com.prisarel.login;

class SwitchMapHolderB2 {

    static int[] lengths;
    private static int[] cachedLengths;

    static {
        ActionSwitchMap2.initOrdinalIndexes();
        ActionSwitchMap2.$SwitchMap$com$prisarel$login$ActionType = new int[ActionType.values().length];
        mapping: {
            primaryCase: {
                try {
                    // A NoSuchFieldError for a missing constant leaves the slot at zero and skips
                    // to the next case.
                    ActionSwitchMap2.$SwitchMap$com$prisarel$login$ActionType[ActionType.PRIMARY.ordinal()] = ActionSwitchMap2.ordinalIndexes[0];
                } catch (NoSuchFieldError e) {
                    break primaryCase;
                }
                "".length();
                // 0x13 ^ 0x66 is 0x75, and 0x71 ^ 0x75 is 4, so this break is never taken.
                if ((0x70 ^ 1 ^ (0x13 ^ 0x66)) == 0) {
                    break mapping;
                }
            }
            secondaryCase: {
                try {
                    ActionSwitchMap2.$SwitchMap$com$prisarel$login$ActionType[ActionType.SECONDARY.ordinal()] = ActionSwitchMap2.ordinalIndexes[1];
                } catch (NoSuchFieldError e) {
                    break secondaryCase;
                }
                "".length();
                if ((0xc0 ^ 0xc4) <= StringDecoder.decode("\u04dc\u04dd", (byte) 62, 70).length()) {
                    // Intentional empty block
                }
            }
        }
    }

    private static void initLengthsB() {
        // Each entry is the length of a decoded string.
        ActionSwitchMap2.ordinalIndexes = new int[2];
        ActionSwitchMap2.ordinalIndexes[0] = StringDecoder19.decode("\u04dc", (byte) 88, 70).length();
        ActionSwitchMap2.ordinalIndexes[1] = StringDecryptorAlt.decodeCompact("\u009f\u00a0", (byte) 88, 67).length();
    }

}
