/*
 * Builds the StatusType lookup table held by StatusSwitchMap3 in its static initializer. The table
 * is an int array sized to the enum, and SECONDARY, PRIMARY and TERTIARY are each mapped by
 * ordinal to a code from caseCodes.
 */
package com.prisarel.login;

class EnumSwitchMapHolder2 {
    private static int[] codes;
    static int[] switchIndexes;

    static {
        StatusSwitchMap3.initSwitchCodes();
        // Any slot not written below keeps the int default of 0.
        StatusSwitchMap3.$SwitchMap$com$prisarel$login$StatusType = new int[StatusType.values().length];
        mapping: {
            firstCase: {
                try {
                    StatusSwitchMap3.$SwitchMap$com$prisarel$login$StatusType[StatusType.SECONDARY.ordinal()] = StatusSwitchMap3.caseCodes[0];
                } catch (NoSuchFieldError e) {
                    break firstCase;
                }
                "".length();
                if (((0xf3 ^ 0x93 ^ (0x5a ^ 0x65)) & (128 + 36 - 135 + 168 ^ 75 + 121 - 103 + 61
                        ^ -StringDecoder11.decodeOffset1212("\u04dc", (byte) 57, 70).length()))
                        < 0) {
                    break mapping;
                }
            }
            secondCase: {
                try {
                    StatusSwitchMap3.$SwitchMap$com$prisarel$login$StatusType[StatusType.PRIMARY.ordinal()] = StatusSwitchMap3.caseCodes[1];
                } catch (NoSuchFieldError e) {
                    break secondCase;
                }
                "".length();
                if (null != null) {
                    break mapping;
                }
            }
            thirdCase: {
                try {
                    StatusSwitchMap3.$SwitchMap$com$prisarel$login$StatusType[StatusType.TERTIARY.ordinal()] = StatusSwitchMap3.caseCodes[2];
                } catch (NoSuchFieldError e) {
                    break thirdCase;
                }
                "".length();
            }
        }
    }

    /**
     * Writes three codes, each the length of a decoded string. Their order matches the cases
     * above: SECONDARY, PRIMARY, TERTIARY.
     */
    private static void initCaseCodes() {
        StatusSwitchMap3.caseCodes = new int[3];
        StatusSwitchMap3.caseCodes[0] = IndexStringDecoder.decodeIndex("\u04dc", (byte) 50, 71).length();
        StatusSwitchMap3.caseCodes[1] = CountStringDecoder.decodeCount("\u03d5\u03d6", (byte) 50, 68).length();
        StatusSwitchMap3.caseCodes[2] = FallbackStringDecoder.decodeOffsetSmallAlt("\u009f\u00a0\u00a1", (byte) 50, 67).length();
    }
}
