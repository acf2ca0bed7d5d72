package com.prisarel.login;

public class ByteKeys {
    private static int[] keyB;
    public static byte valueB;

    static {
        // Must run before the casts below read constants; each cast keeps only the low 8 bits.
        ByteConstants3.initConstants();
        ByteConstants3.firstByte = (byte) ByteConstants3.constants[0];
        ByteConstants3.secondByte = (byte) ByteConstants3.constants[1];
        ByteConstants3.thirdByte = (byte) ByteConstants3.constants[2];
    }
}
