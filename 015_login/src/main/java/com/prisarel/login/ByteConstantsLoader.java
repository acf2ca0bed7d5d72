/*
 * Exposes three byte constants read from its int table after ByteConstants3.initConstants() runs,
 * each narrowed to its low eight bits.
 */
package com.prisarel.login;

public class ByteConstantsLoader {

    // private
    private static int[] constantTable;

    // public
    public static final byte firstByte, secondByte, thirdByte;

    static {
        ByteConstants3.initConstants();
        firstByte = (byte) constantTable[0];
        secondByte = (byte) constantTable[1];
        thirdByte = (byte) constantTable[2];
    }

}
