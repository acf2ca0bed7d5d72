/*
 * Fills AuthStateMapper's three-element switchKeys array with integers computed from fixed
 * constant expressions whenever the private initConstants runs.
 */
package com.prisarel.login;

class ConstantTable14 {
    static int[] values;
    private static int[] constants;
    private static int unusedValue;

    private static void initConstants() {
        AuthStateMapper.switchKeys = new int[3];
        // Precedence matters here: additions and subtractions bind tighter than ^, so each side of
        // the ^ is summed before the two sums are combined.
        AuthStateMapper.switchKeys[0] = 1 + 143 - (-45) + 12 ^ 28 + 7 - (-79) + 23;
        AuthStateMapper.switchKeys[1] = (0x63 ^ 0x49) + (0xb9 ^ 0x99) - (0x5c ^ 0x56) + (0x4d ^ 0x2b);
        AuthStateMapper.switchKeys[2] = -(~0x1410 & 0x7d3f) & (~0x90 & 0x400069be);
    }
}
