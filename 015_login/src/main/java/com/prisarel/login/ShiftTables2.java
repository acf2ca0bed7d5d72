/*
 * Builds a three-entry key table and derives two ints from it. Those values are stored in
 * OrdinalSwitchMap.optionTypeSwitchMap at the OptionType ordinals. Each write is guarded by its
 * own try block.
 */
package com.prisarel.login;

class ShiftTables2 {

    private static final int[] shiftAmounts = null;
    static int[] lookupE;
    private static int secondE;

    static {
        // Fills keyTable, which the expression for secondE reads, so it has to run first.
        OrdinalSwitchMap.initKeys();
        // Reversing the bits of Integer.MIN_VALUE moves bit 31 to bit 0, giving 1.
        OrdinalSwitchMap.firstE = Integer.reverse(Integer.MIN_VALUE);
        // Rotates keyTable[0] right by keyTable[1] and masks the result with keyTable[2].
        OrdinalSwitchMap.secondE = (OrdinalSwitchMap.keyTable[0] >>> OrdinalSwitchMap.keyTable[1] |
                OrdinalSwitchMap.keyTable[0] << -OrdinalSwitchMap.keyTable[1])
                        & OrdinalSwitchMap.keyTable[2];
        OrdinalSwitchMap.optionTypeSwitchMap = new int[OptionType.values().length];
        done: {
            setFirstOption: {
                try {
                    OrdinalSwitchMap.optionTypeSwitchMap[OptionType.PRIMARY.ordinal()] = OrdinalSwitchMap.firstE;
                } catch (NoSuchFieldError ignored) {
                    break setFirstOption;
                }
                "".length();
                if (null != null) {
                    break done;
                }
            }
            setSecondOption: {
                try {
                    OrdinalSwitchMap.optionTypeSwitchMap[OptionType.SECONDARY.ordinal()] = OrdinalSwitchMap.secondE;
                } catch (NoSuchFieldError ignored) {
                    break setSecondOption;
                }
                "".length();
            }
        }
    }

    private static void initKeys() {
        OrdinalSwitchMap.keyTable = new int[3];
        int firstVal = ~0x762 & 0x1ffa;
        int secondVal = ~0x4220 & 0x25ab7;

        OrdinalSwitchMap.keyTable[0] = -firstVal & secondVal;
        // 63 + 119 - 117 + 111 = 176. A shift uses only 176 & 31 = 16, so the rotation above is by
        // 16 bits.
        OrdinalSwitchMap.keyTable[1] = 63 + 119 - 117 + 111;
        OrdinalSwitchMap.keyTable[2] = -StringDecoder7.E("\u04f8", (byte) 28, 0x45).length();
    }

}
