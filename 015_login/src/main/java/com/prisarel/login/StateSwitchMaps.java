/*
 * Fills OptionSwitchTable.switchMap once, when the class loads, mapping each MappedOption ordinal
 * to a case index. initConstants runs first because secondCaseIndex is computed from its values
 * array. Each assignment sits in its own try, so a constant missing from MappedOption at run time
 * is skipped instead of failing class loading.
 */
package com.prisarel.login;

class StateSwitchMaps {

    private static int firstCaseIndex;
    private static int secondCaseIndex;
    private static int[] values;

    static {
        OptionSwitchTable.initConstants();
        // Integer.reverse moves the single set bit of MIN_VALUE from position 31 to position 0, so
        // FIRST_CASE maps to 1.
        OptionSwitchTable.firstCaseIndex = Integer.reverse(Integer.MIN_VALUE);
        // The shift pair rotates values[0] right by values[1], since Java masks shift distances to
        // five bits; the result is then masked with values[2].
        OptionSwitchTable.secondCaseIndex = (OptionSwitchTable.values[0]
                >>> OptionSwitchTable.values[1]
                | OptionSwitchTable.values[0]
                << -OptionSwitchTable.values[1])
                & OptionSwitchTable.values[2];
        // Maps MappedOption ordinals to switch case indexes
        OptionSwitchTable.switchMap = new int[MappedOption.values().length];
        l1: {
            l2: {
                // A NoSuchFieldError from FIRST_CASE jumps straight to the SECOND_CASE assignment.
                try {
                    OptionSwitchTable.switchMap[MappedOption.FIRST_CASE.ordinal()] = OptionSwitchTable.firstCaseIndex;
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // When this check holds, control leaves l1 and SECOND_CASE is never mapped.
                if (((0xde ^ 0xa0 ^ (0xf9 ^ 0xad)) & (66 + 98 - 111 + 89 ^ 153 + 79 - 147 + 79
                        ^ -StringDecoder7.F("\u052d", (byte) 81, 70).length()))
                        < -StringDecoder7.C("\u04c8", (byte) 81, 67).length()) {
                    break l1;
                }
            }
            l3: {
                try {
                    OptionSwitchTable.switchMap[MappedOption.SECOND_CASE.ordinal()] = OptionSwitchTable.secondCaseIndex;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if (((0x8e ^ 0xb6 ^ (0x3a ^ 0x2c)) & (6 + 84 - -12 + 75 ^ 61 + 58 - 35 + 75
                        ^ -StringDecoder7.F("\u052d", (byte) 81, 70).length()))
                        != 0) {}
            }
        }
    }
}
