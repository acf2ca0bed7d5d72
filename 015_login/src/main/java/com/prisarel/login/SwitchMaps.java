/*
 * Builds switchMap once, when the class loads, mapping MappedState ordinals to case indexes that
 * other classes in the package can read. initTable has to run first, because secondCaseIndex is
 * the bit reversal of its single entry, while FIRST_CASE gets 1, the reversal of
 * Integer.MIN_VALUE.
 */
package com.prisarel.login;

class SwitchMaps {

    private static int secondCaseIndex;
    static int[] switchMap;
    private static int firstCaseIndex;
    private static int[] table;

    static {
        initTable();
        firstCaseIndex = Integer.reverse(Integer.MIN_VALUE);
        secondCaseIndex = Integer.reverse(table[0]);
        // Maps MappedState ordinals to switch case indexes
        switchMap = new int[MappedState.values().length];
        l1: {
            l2: {
                try {
                    switchMap[MappedState.FIRST_CASE.ordinal()] = firstCaseIndex;
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // A negated length is non-negative only at zero, so the SECOND_CASE assignment is
                // skipped only when that string is empty.
                if (-StringDecoder7.F("\u04df\u04e0", (byte) 3, 70).length() >= 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    switchMap[MappedState.SECOND_CASE.ordinal()] = secondCaseIndex;
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
            }
        }
    }

    private static void initTable() {
        table = new int[1];
        table[0] = -(~0x4a11 & 0x5f9d) & (~0x870 & 0x40001dfb);
    }
}
