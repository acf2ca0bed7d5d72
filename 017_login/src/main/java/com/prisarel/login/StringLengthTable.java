/*
 * Declares two integer tables; its private initLengthTable fills LengthTableHolder.lengths with
 * five entries instead.
 */
package com.prisarel.login;

class StringLengthTable {

    private static int[] reservedTable;
    static int[] intTable;

    private static void initLengthTable() {
        // Writes a new five-slot array to the shared LengthTableHolder field, replacing any
        // earlier one. Three entries are lengths of decoded strings and two are constant bit
        // expressions.
        LengthTableHolder.lengths = new int[5];
        LengthTableHolder.lengths[0] = TableTextDecoder.decode127("\u009f", (byte) 29, 67).length();
        LengthTableHolder.lengths[1] = PairTextDecoder.decode949("\u03d5\u03d6", (byte) 29, 68).length();
        LengthTableHolder.lengths[2] = MixedTextDecoder.decode127("\u009f\u00a0\u00a1", (byte) 29, 67).length();
        LengthTableHolder.lengths[3] = 1 ^ 5;
        LengthTableHolder.lengths[4] = 0xb3 ^ 0x83 ^ (0x57 ^ 0x62);
    }

}
