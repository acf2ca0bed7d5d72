/*
 * Fills a two-entry length table from the lengths of two decoded strings; the table written is
 * SwitchLengthHolder.lengths, not the field declared here.
 */
package com.prisarel.login;

class LengthTable6 {
    static int[] lengths;

    private static void initLengths() {
        SwitchLengthHolder.lengths = new int[2];
        SwitchLengthHolder.lengths[0] = StringDecoder7.decodeShift127Alt("\u009f", (byte)10, 65).length();
        SwitchLengthHolder.lengths[1] = StringDecoder14.decodeOffset1212("\u04dc\u04dd", (byte)10, 71).length();
    }
}
