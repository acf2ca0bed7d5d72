/*
 * Holds three byte values that the static block copies from ByteConstants3's int table once
 * ByteConstants3.initConstants has filled it.
 */
package com.prisarel.login;

public class ByteConstants2 {

    public static byte firstByte;

    public static byte secondByte;

    public static byte thirdByte;

    private static int[] constants;

    /**
     * Builds a three-slot int table on ByteConstants3 from StringDecoder7 result lengths and fixed
     * integer arithmetic.
     */
    private static void initBytes() {
        ByteConstants3.constants = new int[3];
        ByteConstants3.constants[0] = StringDecoder7.B("\u00d1", (byte)25, 66).length();
        ByteConstants3.constants[1] = (36 + 203 - 145 + 117 ^ 108 + 47 - -8 + 16) & (123 ^ 44 ^ (128 ^ 183) ^ -StringDecoder7.D("\u0420", (byte)25, 68).length());
        ByteConstants3.constants[2] = StringDecoder7.F("\u04f5\u04f6", (byte)25, 70).length();
    }

    static {
        ByteConstants3.initConstants();
        // Each cast to byte keeps only the low eight bits of the int.
        ByteConstants3.firstByte = (byte)ByteConstants3.constants[0];
        ByteConstants3.secondByte = (byte)ByteConstants3.constants[1];
        ByteConstants3.thirdByte = (byte)ByteConstants3.constants[2];
    }
}
