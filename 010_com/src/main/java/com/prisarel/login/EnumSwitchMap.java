/*
 * Builds a lookup table from each ServerMode ordinal to a case number, filled once when the class
 * is first initialized. The static initializer first fills the private switchIndices table, then
 * copies one of its entries into serverModeMap for each named constant. Switch code can then index
 * serverModeMap by ordinal(). Any slot that is not assigned keeps the int array default of 0.
 */
package com.prisarel.login;

// Maps ServerMode ordinals to the case numbers used by switch statements.
class EnumSwitchMap {

    /**
     * Indexed by ServerMode.ordinal() and sized from values(), so every constant has a slot,
     * including any that the block below does not assign.
     */
    static final int[] serverModeMap;
    /**
     * Holds the case numbers in the order they are handed out, index 0 for FIRST through index 5
     * for SIXTH.
     */
    private static int[] switchIndices;

    private static void initSwitchIndices() {
        // Slots 0 through 5 are written below, one for each mapped constant.
        EnumSwitchMap.switchIndices = new int[0x51 ^ 0x57];
        // The first three case numbers come from string lengths, giving 1, 2 and 3.
        EnumSwitchMap.switchIndices[0] = " ".length();
        EnumSwitchMap.switchIndices[1] = "  ".length();
        EnumSwitchMap.switchIndices[2] = "   ".length();
        EnumSwitchMap.switchIndices[3] = 51 + 81 - 51 + 107 ^ 143 + 13 - 95 + 123;
        EnumSwitchMap.switchIndices[4] = 13 + 76 - -23 + 28 ^ 116 + 43 - 101 + 79;
        EnumSwitchMap.switchIndices[5] = 42 + 166 - 122 + 108 ^ 190 + 110 - 123 + 19;
    }

    static {
        // Must run first, because the assignments below read switchIndices, which would otherwise
        // still be null and throw NullPointerException.
        EnumSwitchMap.initSwitchIndices();
        serverModeMap = new int[ServerMode.values().length];
        done: {
            first: {
                try {
                    EnumSwitchMap.serverModeMap[ServerMode.FIRST.ordinal()] = EnumSwitchMap.switchIndices[0];
                } catch (NoSuchFieldError noSuchFieldError) {
                    // NoSuchFieldError is thrown if the loaded ServerMode has no FIRST constant.
                    // The break skips only this entry, so its slot stays 0 and mapping moves on to
                    // SECOND.
                    break first;
                }
                "".length();
                if ((170 + 178 - 255 + 95 ^ 45 + 77 - -2 + 60) <= "   ".length()) {
                    break done;
                }
            }
            second: {
                try {
                    EnumSwitchMap.serverModeMap[ServerMode.SECOND.ordinal()] = EnumSwitchMap.switchIndices[1];
                } catch (NoSuchFieldError noSuchFieldError) {
                    break second;
                }
                "".length();
                if ("  ".length() > "  ".length()) {
                    break done;
                }
            }
            third: {
                try {
                    EnumSwitchMap.serverModeMap[ServerMode.THIRD.ordinal()] = EnumSwitchMap.switchIndices[2];
                } catch (NoSuchFieldError noSuchFieldError) {
                    break third;
                }
                "".length();
                if (((0x59 ^ 0x1c) & ~(0x52 ^ 0x17)) != 0) {
                    break done;
                }
            }
            fourth: {
                try {
                    EnumSwitchMap.serverModeMap[ServerMode.FOURTH.ordinal()] = EnumSwitchMap.switchIndices[3];
                } catch (NoSuchFieldError noSuchFieldError) {
                    break fourth;
                }
                "".length();
                if (-" ".length() >= 0) {
                    break done;
                }
            }
            fifth: {
                try {
                    EnumSwitchMap.serverModeMap[ServerMode.FIFTH.ordinal()] = EnumSwitchMap.switchIndices[4];
                } catch (NoSuchFieldError noSuchFieldError) {
                    break fifth;
                }
                "".length();
                if (null != null) {
                    break done;
                }
            }
            sixth: {
                try {
                    EnumSwitchMap.serverModeMap[ServerMode.SIXTH.ordinal()] = EnumSwitchMap.switchIndices[5];
                } catch (NoSuchFieldError noSuchFieldError) {
                    // The same pattern holds for the last constant: if SIXTH is absent, the table
                    // is left as the earlier entries made it.
                    break sixth;
                }
                "".length();
                if ("  ".length() >= (72 + 100 - 108 + 72 ^ 11 + 1 - -22 + 106)) {
                }
            }
        }
    }
}
