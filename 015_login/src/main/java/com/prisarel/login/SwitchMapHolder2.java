/*
 * Maps SwitchTarget ordinals to case numbers: PRIMARY to firstKey, SECONDARY to secondKey, and
 * every other constant keeps 0.
 */
package com.prisarel.login;

class SwitchMapHolder2 {

    static int firstKey;
    static int secondKey;
    private static int[] keyTable;
    static int[] switchMap;

    private static void initIndexTable(){
        keyTable = new int[3];
        keyTable[0] = -(~0x762 & 0x1ffa) & (~0x4220 & 0x25ab7);
        keyTable[1] = 63 + 119 - 117 + 111;
        keyTable[2] = -StringDecoder3.decode("\u011d", (byte) 0x3f, 0x41).length();
    }

    static {
        // Must run before secondKey is computed, since that reads keyTable.
        initIndexTable();
        firstKey = Integer.reverse(Integer.MIN_VALUE); // 1
        // Rotates keyTable[0] right by keyTable[1], then masks it with keyTable[2].
        secondKey = (keyTable[0] >>> keyTable[1] | keyTable[0] << (-keyTable[1])) & keyTable[2];
        // Sized by the enum's current length; entries not set below stay 0.
        switchMap = new int[SwitchTarget.values().length];
        // constants missing at runtime are skipped
        try {
            switchMap[SwitchTarget.PRIMARY.ordinal()] = firstKey;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            switchMap[SwitchTarget.SECONDARY.ordinal()] = secondKey;
        } catch (NoSuchFieldError ignored) {
        }
    }

}
