/*
 * Builds a table from each Role ordinal to a value in ActionSwitchMap2.ordinalIndexes. The index
 * array is filled first, because the entries below read it. A NoSuchFieldError on either constant
 * only skips that slot.
 */
package com.prisarel.login;

class RoleSwitchMap {

    static int[] roleSwitchTable;
    private static int[] roleSwitchData;

    static {
        ActionSwitchMap2.initOrdinalIndexes();
        // The table is sized from values(), so every Role ordinal is in range.
        ActionSwitchMap2.$SwitchMap$com$prisarel$login$Role = new int[Role.values().length];
        l1: {
            l2: {
                try {
                    ActionSwitchMap2.$SwitchMap$com$prisarel$login$Role[Role.DEFAULT.ordinal()] = ActionSwitchMap2.ordinalIndexes[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // 0x70 ^ 1 is 0x71 and 0x13 ^ 0x66 is 0x75, so the whole expression is 4. It is
                // never zero, and control always goes on to the ELEVATED entry.
                if ((0x70 ^ 1 ^ (0x13 ^ 0x66)) == 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    ActionSwitchMap2.$SwitchMap$com$prisarel$login$Role[Role.ELEVATED.ordinal()] = ActionSwitchMap2.ordinalIndexes[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                // The if has an empty body, so it only calls decode; the table is already complete
                // at this point.
                if ((0xc0 ^ 0xc4) <= ConstantProbeJ.decode("\u009f\u00a0", (byte) 57,
                        65).length()) {}
            }
        }
    }

    private static void initRoleSwitch() {
        ActionSwitchMap2.ordinalIndexes = new int[2];
        // Each index is the length of a decoded string, so it is never negative.
        ActionSwitchMap2.ordinalIndexes[0] = ByteProbeJ.decode("\u009f",
                (byte) 18, 67).length();
        ActionSwitchMap2.ordinalIndexes[1] = ByteStringDecoderI.decode("\u03d5\u03d6",
                (byte) 18, 69).length();
    }
}
