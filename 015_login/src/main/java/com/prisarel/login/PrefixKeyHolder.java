/*
 * Derives a single private int, prefixLength, when the class initializes: initKeys fills four base
 * keys, then the static block combines them with an unsigned right shift and a left shift.
 */
package com.prisarel.login;

public final class PrefixKeyHolder {
    private static int[] baseKeys;
    private static int prefixLength;

    static {
        initKeys();
        // Java uses only the low five bits of an int shift count, so larger counts wrap.
        prefixLength = (baseKeys[0] >>> baseKeys[1]) | (baseKeys[0] << (baseKeys[1]^baseKeys[2])+baseKeys[3])
                ;
    }

    private static void initKeys() {
        baseKeys = new int[4];
        baseKeys[0] = -(~0xae0 & 0x4bf7) & (~0x3c20 & 0x7f36);
        baseKeys[1] = 162 + 46 - 206 + 198;
        baseKeys[2] = -StringDecoder7.A("Ã", (byte) 18, 65).length();
        baseKeys[3] = StringDecoder7.C("\u040b", (byte) 18, 67).length();
    }
}
