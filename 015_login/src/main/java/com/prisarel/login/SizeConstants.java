/*
 * Exposes three byte constants whose values come from a lengths array that initLengths fills
 * during static initialization.
 */
package com.prisarel.login;

public class SizeConstants {

    public static final byte thirdLength;
    private static int[] lengths;
    public static final byte firstLength;
    public static final byte secondLength;

    static {
        // This has to run before the three assignments that read lengths, since those final fields
        // get their only value here.
        initLengths();
        // The byte cast keeps only the low eight bits of each length.
        firstLength = (byte) lengths[0];
        secondLength = (byte) lengths[1];
        thirdLength = (byte) lengths[2];
    }

    private static void initLengths() {
        lengths = new int[3];
        lengths[0] = StringDecoder7.D("\u0405", (byte) 16, 68).length();
        lengths[1] = (36 + 203 - 145 + 117 ^ 108 + 47 - -8 + 16) & (0x7b ^ 0x2c ^ (0x80 ^ 0xb7) ^ -StringDecoder7.decode("\u04ec", (byte) 16, 69).length());
        lengths[2] = StringDecoder7.A("\u00bf\u00c0", (byte) 16, 65).length();
    }
}
