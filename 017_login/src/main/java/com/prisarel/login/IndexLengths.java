/*
 * Fills SwitchMapHolderD.switchCounts with two entries, each the length of a helper-returned
 * string; its own two fields stay unset here.
 */
package com.prisarel.login;

class IndexLengths {

    private static int[] indexCache;
    static int[] lengths;

    private static void initLengths() {
        SwitchMapHolderD.switchCounts = new int[2];

        SwitchMapHolderD.switchCounts[0] = StringDecoder19.shiftBack127("\u009f", (byte) 105, 67).length();
        SwitchMapHolderD.switchCounts[1] = CharShiftCipher.unshiftChars127("\u009f\u00a0", (byte) 105, 65).length();
    }

}
