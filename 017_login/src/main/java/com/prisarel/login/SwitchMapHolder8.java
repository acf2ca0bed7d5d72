package com.prisarel.login;

class SwitchMapHolder8 {
    static int[] ordinals;
    private static int[] unusedTable;

    // Maps each handled constant to its switch case index; constants missing at runtime are skipped.
    static {
        SwitchLengthHolder.initLengths();
        SwitchLengthHolder.$SwitchMap$com$prisarel$login$OptionKind = new int[OptionKind.values().length];
        mapping: {
            firstEntry: {
                try {
                    SwitchLengthHolder.$SwitchMap$com$prisarel$login$OptionKind[OptionKind.FIRST_OPTION.ordinal()] = SwitchLengthHolder.lengths[0];
                } catch (NoSuchFieldError e) {
                    break firstEntry;
                }
                "".length();
                if (LiteralDecoder.decodeLiteral("", (byte) 118, 67).length() == 0) {
                    break mapping;
                }
            }
            secondEntry: {
                try {
                    SwitchLengthHolder.$SwitchMap$com$prisarel$login$OptionKind[OptionKind.SECOND_OPTION.ordinal()] = SwitchLengthHolder.lengths[1];
                } catch (NoSuchFieldError e) {
                    break secondEntry;
                }
                "".length();
                if (((0xdb ^ 0x8e) & ~(0x4a ^ 0x1f))
                        == StringDecoder7.decodeShift1212Alt("", (byte) 118, 70).length()) {}
            }
        }
    }

    private static void initLengthTable() {
        SwitchLengthHolder.lengths = new int[2];
        SwitchLengthHolder.lengths[0] = StringDecoder11.decodeOffset949("", (byte) 90, 68).length();
        SwitchLengthHolder.lengths[1] = StringDecoder14.decodeOffset949("", (byte) 90, 69).length();
    }
}
