/*
 * Holds three byte constants derived at class initialization: the static block first calls
 * initConstants to fill a private int array, then narrows each entry into a public final byte
 * field.
 */
package com.prisarel.login;

public class ByteHolderB {

    public static final byte firstByte;
    public static final byte secondByte;
    public static final byte thirdByte;

    private static int[] constants;

    static {
        initConstants();
        // The (byte) cast keeps only the low 8 bits of each int entry.
        firstByte = (byte) constants[0];
        secondByte = (byte) constants[1];
        thirdByte = (byte) constants[2];
    }

    private static void initConstants(){
        constants = new int[3];
        constants[0] = StringDecoder7.D("\u04b6", (byte) 75, 68).length();
        constants[1] = (36 + 203 - 145 + 117 ^ 108 + 47 - -8 + 16) & (0x7b ^ 0x2c ^ (0x80 ^ 0xb7) ^ -StringDecoder7.D("\u04b6", (byte) 75, 68).length());
        constants[2] = StringDecoder7.F("ԧԨ", (byte) 75, 70).length();
    }
}
