/*
 * Builds, once at class load, a table indexed by CaseKind ordinal that gives each listed enum
 * constant an int code; switchTable is package-visible so other code in the package can index it
 * by ordinal.
 */
package com.prisarel.login;

class ConstantsHolder7 {
    private static int fallbackKey;
    static int[] switchTable;
    private static int defaultKey;
    private static int[] constants;

    // Maps the enum constants to their switch case numbers.
    static {
        initCodes();
        // Reversing Integer.MIN_VALUE moves its single set bit to bit 0, so defaultKey is 1.
        defaultKey = Integer.reverse(Integer.MIN_VALUE);
        fallbackKey = Integer.reverse(constants[0]);
        switchTable = new int[CaseKind.values().length];
        cases: {
            firstCase: {
                try {
                    switchTable[CaseKind.FIRST_CASE.ordinal()] = defaultKey;
                } catch (NoSuchFieldError e) {
                    break firstCase;
                }
                "".length();
                if (-StringDecoder7.D("\u0504\u0505", (byte) 101, 68).length() >= 0) {
                    break cases;
                }
            }
            secondCase: {
                try {
                    switchTable[CaseKind.SECOND_CASE.ordinal()] = fallbackKey;
                } catch (NoSuchFieldError e) {
                    break secondCase;
                }
                "".length();
            }
        }
    }

    private static void initCodes() {
        constants = new int[1];
        constants[0] = -(~0x4a11 & 0x5f9d) & (~0x870 & 0x40001dfb);
    }
}
