/*
 * Fills a seven-slot int table on TimeUnitSwitchMap9 with index values, each taken from the length
 * of a decoded string or from a constant integer expression.
 */
package com.prisarel.login;

class ConstantInit {

    private static int[] keyOffsets;
    static int[] buffer;

    private static void initLengths() {
        // A new array replaces the old one, so code that kept a reference to the previous table
        // does not see these values.
        TimeUnitSwitchMap9.switchIndexes = new int[7];
        TimeUnitSwitchMap9.switchIndexes[0] = LookupStringDecoder.shiftBack949Alt("", (byte) 59, 68).length();
        TimeUnitSwitchMap9.switchIndexes[1] = StringDecoder13.decodeIndexed127Alt("", (byte) 59, 65).length();
        TimeUnitSwitchMap9.switchIndexes[2] = LookupStringDecoder.shiftBack949("", (byte) 59, 69).length();
        TimeUnitSwitchMap9.switchIndexes[3] = 40 ^ 44;
        TimeUnitSwitchMap9.switchIndexes[4] = 54 + 70 - 105 + 146 ^ 151 + 37 - 103 + 75;
        TimeUnitSwitchMap9.switchIndexes[5] = 3 ^ 20 ^ (56 ^ 41);
        TimeUnitSwitchMap9.switchIndexes[6] = 251 ^ 198 ^ (145 ^ 171);
    }
}
