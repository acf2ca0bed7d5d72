/*
 * Fills ByteConstants3's three-slot constants table: slots 0 and 2 take the lengths of decoded
 * strings, and slot 1 takes a constant expression masked by a negated decoded-string length.
 */
package com.prisarel.login;

public class ByteSizes {
    private static int[] sizes;
    public static byte lowByte;
    public static byte highByte;

    private static void initSizes() {
        // A new array is allocated each time, so this call replaces any table already in
        // ByteConstants3.
        ByteConstants3.constants = new int[3];
        ByteConstants3.constants[0] = StringDecoder7.D("\u044a", (byte) 39, 68).length();
        ByteConstants3.constants[1] = (36 + 203 - 145 + 117 ^ 108 + 47 - -8 + 16) & (0x7b ^ 0x2c ^ (0x80 ^ 0xb7) ^ -StringDecoder7.A("\u00ed", (byte) 39, 65).length());
        ByteConstants3.constants[2] = StringDecoder7.D("\u044a\u044b", (byte) 39, 68).length();
    }
}
