/*
 * Holds two static int arrays and a private initializer that fills CaseValueHolder.caseValues with
 * the lengths of three strings returned by helper calls.
 */
package com.prisarel.login;

class LengthTable2 {
    private static int[] lengths;
    static int[] counts;

    private static void initLengths() {
        CaseValueHolder.caseValues = new int[3];
        CaseValueHolder.caseValues[0] = TextUnscrambler.unscramble("", (byte)56, 69).length();
        CaseValueHolder.caseValues[1] = TextRestorer.restore("", (byte)56, 71).length();
        CaseValueHolder.caseValues[2] = StringDecoder19.restore("", (byte)56, 71).length();
    }
}
