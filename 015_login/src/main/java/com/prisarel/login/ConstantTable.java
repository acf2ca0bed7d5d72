/*
 * initTable builds a three-slot int array in ConstantTableHolder.cipherTable: two slots come from
 * constant bit expressions, the third from the negated length of a StringDecoder7 result.
 */
package com.prisarel.login;

public class ConstantTable implements EventRegistrar6 {

    private static int[] cipherTable;
    private static int seedValue;

    private static void initTable() {
        ConstantTableHolder.cipherTable = new int[3];
        ConstantTableHolder.cipherTable[0] = ~0x6e9f & 0x2006e9f;
        ConstantTableHolder.cipherTable[1] = 0x7c ^ 0x45 ^ (3 ^ 0x60) & ~(0x58 ^ 0x3b);
        ConstantTableHolder.cipherTable[2] = -StringDecoder7.B("\u00db", (byte) 30, 66).length();
    }

}
