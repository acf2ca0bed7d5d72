/*
 * Holds static integer arrays. initTable fills a three-slot table from constant expressions and
 * from the negated length of a StringDecoder7 result.
 */
package com.prisarel.login;

public class LookupTable {

    static int[] codes;

    private static int offset = 0;
    private static int[] table;

    private static void initTable() {
        table = new int[3];
        table[0] = -(~0x762 & 0x1ffa) & (~0x4220 & 0x25ab7);
        table[1] = 63 + 119 - 117 + 111;
        table[2] = -StringDecoder7.C("",
                (byte) 41, 67).length();
    }
}
