package com.prisarel.login;

public class ByteMasks {
    public static byte valueC;
    private static int[] keyBytes;
    public static byte valueD;
    public static byte valueB;

    static {
        // Must run before the casts read constants; each (byte) cast drops all but the low 8 bits.
        ByteConstants3.initConstants();
        ByteConstants3.firstByte = (byte) ByteConstants3.constants[0];
        ByteConstants3.secondByte = (byte) ByteConstants3.constants[1];
        ByteConstants3.thirdByte = (byte) ByteConstants3.constants[2];
    }

    private static void initKeyBytes() {
        // Three entries, matching indexes 0 to 2 read by the static block.
        ByteConstants3.constants = new int[3];
        ByteConstants3.constants[0] = StringDecoder7.D("\u053a", (byte) 119, 68).length();
        // Here + binds before ^, and ^ before &.
        ByteConstants3.constants[1] = (36 + 203 - 145 + 117 ^ 108 + 47 - -8 + 16) & (0x7B ^ 0x2C ^ (0x80 ^ 0xB7) ^ -StringDecoder7.D("\u053a", (byte) 119, 68).length());
        ByteConstants3.constants[2] = StringDecoder7.B("\u018d\u018e", (byte) 119, 66).length();
    }
}
