/*
 * Builds SwitchLengthHolder's EntryKind switch table, which maps each constant's ordinal to a case
 * number taken from caseValues.
 */
package com.prisarel.login;

class EnumOrdinalMapper {

    static int[] codes;
    private static int[] lookupTable;

    static {
        // This runs first so that caseValues exists before the table copies from it.
        SwitchLengthHolder.initLengths();
        // The table is sized to the constant count, so every ordinal has a slot. Slots that are
        // never written stay 0.
        SwitchLengthHolder.$SwitchMap$com$prisarel$login$EntryKind = new int[EntryKind.values().length];
        mapping: {
            primaryCase: {
                try {
                    SwitchLengthHolder.$SwitchMap$com$prisarel$login$EntryKind[EntryKind.PRIMARY.ordinal()] = SwitchLengthHolder.caseValues[0];
                } catch (NoSuchFieldError e) {
                    break primaryCase;
                }
                "".length();
                // When this decoded string has length zero, control leaves the whole mapping block
                // and the SECONDARY slot is not filled.
                if (StringDecoder4.decodeOffset949Block("\u03d5", (byte)20, 68).length() == 0) {
                    break mapping;
                }
            }
            secondaryCase: {
                try {
                    SwitchLengthHolder.$SwitchMap$com$prisarel$login$EntryKind[EntryKind.SECONDARY.ordinal()] = SwitchLengthHolder.caseValues[1];
                } catch (NoSuchFieldError e) {
                    break secondaryCase;
                }
                "".length();
                if ((~(0xDB ^ 0x8E) & (0x4A ^ 0x1F)) == StringDecoderA.decodeHighAlt("\u04dc", (byte)20, 71).length()) {}
            }
        }
    }
}
