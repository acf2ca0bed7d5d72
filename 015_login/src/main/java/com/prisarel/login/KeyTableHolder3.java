/*
 * Fills a seven-entry integer table, KeyTable27.keys, from constant expressions and the lengths of
 * decoded strings. Entries 2 and 3 take the same decoded string's length, negated and plain
 * respectively.
 */
package com.prisarel.login;

class KeyTableHolder3 {
    private static int seedA;
    private static int seedB;
    static int[] auxTable;
    private static int seedC;
    private static int[] keyTable;

    private static void initKeyTable() {
        KeyTable27.keys = new int[7];
        KeyTable27.keys[0] = 148 ^ 156;
        KeyTable27.keys[1] = 66 ^ 80 ^ (77 ^ 60);
        KeyTable27.keys[2] = -StringDecoder7.C("\u0432", (byte) 31, 67).length();
        KeyTable27.keys[3] = StringDecoder7.C("\u0432", (byte) 31, 67).length();
        KeyTable27.keys[4] = StringDecoder7.B("\u00dd\u00de", (byte) 31, 66).length();
        KeyTable27.keys[5] = (57 ^ 18) + (25 ^ 41) - (159 ^ 188) + (115 ^ 59);
        KeyTable27.keys[6] = -(~11132 & 1073752956);
    }

}
