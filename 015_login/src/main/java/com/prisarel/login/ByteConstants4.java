/*
 * Computes three int values when the class loads and exposes them as byte constants, each cast
 * keeping only the low eight bits.
 */
package com.prisarel.login;

public class ByteConstants4 {

    // private
    private static final int[] constantTable = new int[3];

    // public
    public static final byte firstByte;
    public static final byte secondByte;
    public static final byte thirdByte;

    static {
        // This must run before the reads below, since the table holds only zeros until it is
        // filled.
        initConstants();
        firstByte = (byte) constantTable[0];
        secondByte = (byte) constantTable[1];
        thirdByte = (byte) constantTable[2];
    }

    private static void initConstants() {

        constantTable[0] = StringDecoder7.E("\u051d", (byte) 65, 69).length();

        constantTable[1] = (36 + 203 - 145 + 117 ^ 108 + 47 - -8 + 16) & (0x7b ^ 0x2c
                ^ (0x80 ^ 0xb7) ^ -StringDecoder7.B("\u0121", (byte) 65, 66).length());

        constantTable[2] = StringDecoder7.E("\u051d\u051e", (byte) 65, 69).length();
    }
}
