/*
 * Builds EnumSwitchTable's OptionKind switch map when the class loads, mapping each constant's
 * ordinal to a code taken from EnumSwitchTable.switchCodes.
 */
package com.prisarel.login;

class EnumOrdinalMap {
    private static int[] scratchInts;
    static int[] switchIndexes;

    static {
        // Runs first so switchCodes exists before the map copies from it.
        EnumSwitchTable.initTables();
        // Sized by values().length so every ordinal fits; ordinals not assigned below stay 0.
        EnumSwitchTable.$SwitchMap$com$prisarel$login$OptionKind = new int[OptionKind.values().length];
        // A constant missing at runtime raises NoSuchFieldError, which is skipped so the remaining
        // entry still loads.
        try {
            EnumSwitchTable.$SwitchMap$com$prisarel$login$OptionKind[OptionKind.FIRST.ordinal()] = EnumSwitchTable.switchCodes[0];
        } catch (NoSuchFieldError ignored) {
        }
        try {
            EnumSwitchTable.$SwitchMap$com$prisarel$login$OptionKind[OptionKind.SECOND.ordinal()] = EnumSwitchTable.switchCodes[1];
        } catch (NoSuchFieldError ignored) {
        }
    }

    /**
     * The two codes differ only if the two decoders return strings of different lengths.
     */
    private static void initTables() {
        // Allocate space for integer array: size = 2
        EnumSwitchTable.switchCodes = new int[2];
        EnumSwitchTable.switchCodes[0] = StringDecoder19.shiftBack949("", (byte) 71, 68).length();
        EnumSwitchTable.switchCodes[1] = StringDecoder4.decodeOffset1212("", (byte) 71, 70).length();
    }

}
