package com.prisarel.login;

class CipherTable {
    private static int[] cipherKeys;
    private static int seedA;
    private static int seedB;
    private static int seedC;
    static int[] tableE;
    static int[] tableF;

    /**
     * Writes nine entries into EnumSwitchMaps.constants, not cipherKeys. Here + and - bind tighter
     * than ^, so each side is summed before the XOR.
     */
    private static void initCipherKeys() {
        EnumSwitchMaps.constants = new int[9];
        EnumSwitchMaps.constants[0] = 113 + 86 - 83 + 17 ^ 145 + 93 - 149 + 60;
        EnumSwitchMaps.constants[1] = (0x73 ^ 0x51) + (50 + 65 - 100 + 147) - (0xE ^ 0x62) + (0x7A ^ 0x36);
        EnumSwitchMaps.constants[2] = -StringDecoder7.F("\u04e0", (byte) 4, 70).length();
        EnumSwitchMaps.constants[3] = StringDecoder7.F("\u04e0", (byte) 4, 70).length();
        EnumSwitchMaps.constants[4] = -(~8194 & 12895) & (~26624 & 1073773148);
        EnumSwitchMaps.constants[5] = -(~4 & 32598) & (~2 & 67141459);
        EnumSwitchMaps.constants[6] = 1 + 125 - 17 + 31 ^ 79 + 36 - -12 + 23;
        EnumSwitchMaps.constants[7] = 0x13 ^ 0x7B ^ (0xD3 ^ 0xB3);
        EnumSwitchMaps.constants[8] = 47 + 48 - -25 + 10;
    }
}
