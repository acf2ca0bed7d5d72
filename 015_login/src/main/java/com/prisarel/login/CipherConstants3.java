/*
 * Exposes three byte constants copied, in order, from the first three slots of an int table built
 * during class initialization.
 */
package com.prisarel.login;

public class CipherConstants3 {

    private static int[] constantTable;

    public static final byte byteB;
    public static final byte byteC;
    public static final byte byteD;

    static {
        // Must run first, since the assignments below index constantTable, which stays null until
        // this call allocates it.
        initConstants();

        byteB = (byte) constantTable[0];
        byteC = (byte) constantTable[1];
        byteD = (byte) constantTable[2];
    }

    private static void initConstants() {
        constantTable = new int[3];
    }

}
