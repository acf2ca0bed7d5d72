/*
 * Holds a seed and a four-entry key table that initRandomTable fills from arithmetic expressions
 * and StringDecoder7 string lengths.
 */
package com.prisarel.login;

public final class RandomKeyInit {

    private static int seed;

    private static int[] baseKeys;

    private static void initRandomTable() {
        baseKeys = new int[4];

        baseKeys[0] = -(~0xae0 & 0x4bf7) & (~0x3c20 & 0x7f36);
        baseKeys[1] = 162 + 46 - 206 + 198;
        // Only the lengths of the returned strings are used, and entry 2 is negated.
        baseKeys[2] = -StringDecoder7.D("\u045c", (byte) 45, 68).length();
        baseKeys[3] = StringDecoder7.C("\u045c", (byte) 45, 67).length();
    }

}
