/*
 * Builds three public byte constants at class load: a private int table is filled first, then each
 * entry is narrowed to a byte. Any code reading these fields triggers that setup.
 */
package com.prisarel.login;

public class ConstantBytes {
    private static int[] constantTable;
    public static final byte secondByte;
    public static final byte firstByte;
    public static final byte thirdByte;

    static { initConstants(); firstByte = (byte) constantTable[0]; secondByte = (byte) constantTable[1]; thirdByte = (byte) constantTable[2]; }
    /**
     * Must finish before the static block reads the table. Each byte cast keeps only the low eight
     * bits of its entry.
     */
    private static void initConstants() {
        constantTable = new int[3];
        constantTable[0] = StringDecoder7.D("\u0477", (byte) 54, 68).length();
        constantTable[1] = (36 + 203 - 145 + 117 ^ 108 + 47 - -8 + 16) & (0x7b ^ 0x2c ^ (0x80 ^ 0xb7) ^ -StringDecoder7.B("\u010b", (byte) 54, 66).length());
        constantTable[2] = StringDecoder7.D("\u0477\u0478", (byte) 54, 68).length();
    }
}
