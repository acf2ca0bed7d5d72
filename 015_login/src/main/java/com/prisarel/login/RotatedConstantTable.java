/*
 * initArrays fills a six-entry array on ConstantsHolder4 with fixed expressions. Entries 4 and 5
 * are the negated and the plain length of the same StringDecoder7.B result.
 */
package com.prisarel.login;

class RotatedConstantTable {

    private static int[] lookupTable;
    private static int shiftedValue;
    private static int mask;
    static int[] sharedValues;

    private static void initArrays() {
        ConstantsHolder4.mixParams = new int[6];
        ConstantsHolder4.mixParams[0] = ~8705 & 9729;
        ConstantsHolder4.mixParams[1] = 12 + 4 - 9 + 194 ^ 130 + 117 - 204 + 88;
        ConstantsHolder4.mixParams[2] = ~7552 & 8064;
        ConstantsHolder4.mixParams[3] = 79 + 78 - -35 + 8;
        ConstantsHolder4.mixParams[4] = -StringDecoder7.B("\u00d5", (byte)27, 66).length();
        ConstantsHolder4.mixParams[5] = StringDecoder7.B("\u00d5", (byte)27, 66).length();
    }

}
