/*
 * Exposes three fixed byte constants, filled once at class load by narrowing entries of a small
 * int table.
 */
package com.prisarel.login;

public class ByteHolder {

    private static int[] constants;

    public static final byte firstByte;
    public static final byte secondByte;
    public static final byte thirdByte;

    static {
        initConstants();
        // Narrowing keeps only the low eight bits, so table values above 127 become negative
        // bytes.
        firstByte = (byte) constants[0];
        secondByte = (byte) constants[1];
        thirdByte = (byte) constants[2];
    }

    private static void initConstants() {
        constants = new int[3];
        constants[0] = 193;
        constants[1] = 2;
        constants[2] = 5;
    }

}
