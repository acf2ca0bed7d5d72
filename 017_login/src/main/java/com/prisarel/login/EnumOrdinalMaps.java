package com.prisarel.login;

class EnumOrdinalMaps {
    static int[] ordinalTable;
    private static int[] unusedOrdinals;

    private static void initIndexTable() {
        SwitchIndexHolder.switchIndices = new int[0 ^ 5];
        SwitchIndexHolder.switchIndices[0] = StringDecoder15.decodeWithOffset949Alt("", (byte) 123, 69).length();
        SwitchIndexHolder.switchIndices[1] = StringDecryptorAlt.decryptShift127Copy("", (byte) 123, 67).length();
        SwitchIndexHolder.switchIndices[2] = StringDecoder10.decodeOffset949("", (byte) 123, 68).length();
        SwitchIndexHolder.switchIndices[3] = 0 ^ 4;
        SwitchIndexHolder.switchIndices[4] = 0xb3 ^ 0x83 ^ (0x57 ^ 0x62);
    }

    // Maps each handled constant to its switch case index; constants missing at runtime are skipped.
    static {
        SwitchIndexHolder.initSwitchIndices();
        SwitchIndexHolder.$SwitchMap$com$prisarel$login$ActionKind = new int[ActionKind.values().length];
        mapping: {
            firstEntry: {
                try {
                    SwitchIndexHolder.$SwitchMap$com$prisarel$login$ActionKind[ActionKind.FIRST_ACTION.ordinal()] = SwitchIndexHolder.switchIndices[0];
                } catch (NoSuchFieldError e) {
                    break firstEntry;
                }
                "".length();
                if (StringDecoder7.decodeShift1212Alt("", (byte) 11, 70).length()
                        > StringDecoder6.unshiftBy127Alt("", (byte) 11, 65).length()) {
                    break mapping;
                }
            }
            secondEntry: {
                try {
                    SwitchIndexHolder.$SwitchMap$com$prisarel$login$ActionKind[ActionKind.SECOND_ACTION.ordinal()] = SwitchIndexHolder.switchIndices[1];
                } catch (NoSuchFieldError e) {
                    break secondEntry;
                }
                "".length();
                if (StringDecoder15.decodeWithOffset127Alt("", (byte) 11, 65).length()
                        > StringDecoder21.decodeShiftedHighAlt("", (byte) 11, 71).length()) {
                    break mapping;
                }
            }
            thirdEntry: {
                try {
                    SwitchIndexHolder.$SwitchMap$com$prisarel$login$ActionKind[ActionKind.THIRD_ACTION.ordinal()] = SwitchIndexHolder.switchIndices[2];
                } catch (NoSuchFieldError e) {
                    break thirdEntry;
                }
                "".length();
                if (-FallbackStringDecoder.decodeOffsetXLAlt("", (byte) 11, 71).length()
                        >= ((0x4d ^ 0x57) & ~(0x58 ^ 0x42))) {
                    break mapping;
                }
            }
            fourthEntry: {
                try {
                    SwitchIndexHolder.$SwitchMap$com$prisarel$login$ActionKind[ActionKind.FOURTH_ACTION.ordinal()] = SwitchIndexHolder.switchIndices[3];
                } catch (NoSuchFieldError e) {
                    break fourthEntry;
                }
                "".length();
                if ((0x57 ^ 0x53) <= 0) {
                    break mapping;
                }
            }
            fifthEntry: {
                try {
                    SwitchIndexHolder.$SwitchMap$com$prisarel$login$ActionKind[ActionKind.FIFTH_ACTION.ordinal()] = SwitchIndexHolder.switchIndices[4];
                } catch (NoSuchFieldError e) {
                    break fifthEntry;
                }
                "".length();
                if (StringDecoder11.decodeOffset127Alt("", (byte) 11, 65).length()
                        <= 0) {}
            }
        }
    }
}
