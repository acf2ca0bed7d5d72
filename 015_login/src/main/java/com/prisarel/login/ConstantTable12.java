package com.prisarel.login;

class ConstantTable12 {
    static int[] primaryKeys;
    static int[] secondaryKeys;
    private static int seedOne;
    private static int seedTwo;
    private static int seedThree;

    // Fills the shared constant table with computed values.
    private static void initConstants() {
        // A new array replaces any earlier one, so only indices 0 to 8 exist.
        EnumSwitchMaps.constants = new int[9];
        // Since ^ binds looser than + and -, each side is summed before the XOR.
        EnumSwitchMaps.constants[0] = 113 + 86 - 83 + 17 ^ 145 + 93 - 149 + 60;
        EnumSwitchMaps.constants[1] = ('s' ^ 'Q') + ('2' + 'A' - 'd' + '\u0093') - (14 ^ 98) + ('z' ^ 54);
        // The length is negated, so this entry is never positive.
        EnumSwitchMaps.constants[2] = -StringDecoder7.B("\u013d", (byte)79, 66).length();
        EnumSwitchMaps.constants[3] = StringDecoder7.E("\u052b", (byte)79, 69).length();
        EnumSwitchMaps.constants[4] = -(~0x2002 & 0x325f) & (~0x6800 & 0x40007a5c);
        EnumSwitchMaps.constants[5] = -(~4 & 0x7f56) & (~2 & 0x4007f53);
        EnumSwitchMaps.constants[6] = (1 + 125 - 17 + 31 ^ 36 + 79 - -12 + 23);
        EnumSwitchMaps.constants[7] = 0x13 ^ 0x7b ^ (0xd3 ^ 0xb3);
        EnumSwitchMaps.constants[8] = 47 + 48 - -25 + 10;
    }
}
