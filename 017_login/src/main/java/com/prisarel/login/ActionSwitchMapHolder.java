/*
 * Fills ActionSwitchMap2's switch table, which maps ActionType ordinals to case numbers. It first
 * fills ordinalIndexes, then sizes the table to ActionType, then writes an entry for FIRST and one
 * for SECOND.
 */
package com.prisarel.login;

class ActionSwitchMapHolder {

    private static int[] switchValues;

    // Fills the enum switch map; the conditions around it are opaque predicates.
    static {
        // Must run before the reads of ordinalIndexes[0] and [1] below.
        ActionSwitchMap2.initOrdinalIndexes();
        // Sized to the number of ActionType constants, so every ordinal() is a valid index; any
        // entry not written stays 0.
        ActionSwitchMap2.$SwitchMap$com$prisarel$login$ActionType = new int[ActionType.values().length];
        mapping: {
            firstCase: {
                try {
                    ActionSwitchMap2.$SwitchMap$com$prisarel$login$ActionType[ActionType.FIRST.ordinal()] = ActionSwitchMap2.ordinalIndexes[0];
                } catch (NoSuchFieldError e) {
                    break firstCase;
                }
                "".length();
                if ((0x70 ^ 1 ^ (0x13 ^ 0x66)) == 0) {
                    break mapping;
                }
            }
            secondCase: {
                try {
                    ActionSwitchMap2.$SwitchMap$com$prisarel$login$ActionType[ActionType.SECOND.ordinal()] = ActionSwitchMap2.ordinalIndexes[1];
                } catch (NoSuchFieldError e) {
                    break secondCase;
                }
                "".length();
                if ((0xc0 ^ 0xc4) <= StringDecoderD.decode("\u04dc\u04dd", (byte) 52, 70).length()) {}
            }
        }
    }

    /**
     * Builds a two-entry table where each value is the length of the string a decoder call
     * returns.
     */
    private static void initCounts() {
        ActionSwitchMap2.ordinalIndexes = new int[2];
        ActionSwitchMap2.ordinalIndexes[0] = StringDecryptorAlt.decryptShift1212Copy("\u04dc",
                (byte) 102, 71).length();
        ActionSwitchMap2.ordinalIndexes[1] = StringDecoder13.decodeIndexed949Alt("\u03d5\u03d6",
                (byte) 102, 68).length();
    }
}
