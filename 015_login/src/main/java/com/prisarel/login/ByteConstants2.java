/*
 * Computes three byte values once, at class initialization, and publishes them as public static
 * fields; initBytes fills a private int array that the static block then narrows into those
 * fields.
 */
package com.prisarel.login;

public class ByteConstants2 {

    public static byte firstByte;

    public static byte secondByte;

    public static byte thirdByte;

    private static int[] constants;

    /**
     * Each slot takes the length of a string returned by a StringDecoder7 call; slot 1 also mixes
     * such a length into constant arithmetic with XOR and AND.
     */
    private static void initBytes() {
        ByteConstants2.constants = new int[3];
        ByteConstants2.constants[0] = StringDecoder7.B("\u00d1", (byte)25, 66).length();
        ByteConstants2.constants[1] = (36 + 203 - 145 + 117 ^ 108 + 47 - -8 + 16) & (123 ^ 44 ^ (128 ^ 183) ^ -StringDecoder7.D("\u0420", (byte)25, 68).length());
        ByteConstants2.constants[2] = StringDecoder7.F("\u04f5\u04f6", (byte)25, 70).length();
    }

    static {
        // initBytes must run before the casts below, since they read ByteConstants2.constants.
        ByteConstants2.initBytes();
        // A (byte) cast keeps only the low eight bits, so an int above 127 wraps to a negative
        // byte.
        ByteConstants2.firstByte = (byte)ByteConstants2.constants[0];
        ByteConstants2.secondByte = (byte)ByteConstants2.constants[1];
        ByteConstants2.thirdByte = (byte)ByteConstants2.constants[2];
    }
}
