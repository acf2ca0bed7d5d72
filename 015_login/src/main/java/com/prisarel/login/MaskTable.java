/*
 * Builds a table at class load, indexed by StateType ordinal. FIRST maps to
 * Integer.reverse(Integer.MIN_VALUE) and SECOND maps to maskA. Each write is guarded by
 * NoSuchFieldError, so a constant missing from StateType leaves its slot at zero.
 */
package com.prisarel.login;

class MaskTable {

    private static int[] masks;
    private static int maskA;
    private static int minValueMask;
    static int[] switchMap;

    private static void initMasks() {
        MaskTable.masks = new int[3];
        MaskTable.masks[0] = -(~0x762 & 0x1ffa) & (~0x4220 & 0x25ab7);
        MaskTable.masks[1] = 63 + 119 - 117 + 111;
        MaskTable.masks[2] = -StringDecoder7.E("\u050b", (byte) 47, 69).length();
    }

    static {
        MaskTable.initMasks();
        // MIN_VALUE has only bit 31 set; reversing moves it to bit 0, giving 1.
        MaskTable.minValueMask = Integer.reverse(Integer.MIN_VALUE);
        // Rotates masks[0] right by masks[1] bits and keeps only the bits set in masks[2].
        MaskTable.maskA = (MaskTable.masks[0] >>> MaskTable.masks[1] | MaskTable.masks[0] << -MaskTable.masks[1]) & MaskTable.masks[2];
        // ordinal lookup table for switches over StateType
        MaskTable.switchMap = new int[StateType.values().length];
        switchInit: {
            firstEntry: {
                try {
                    // If FIRST is missing, the catch skips to the SECOND entry.
                    MaskTable.switchMap[StateType.FIRST.ordinal()] = MaskTable.minValueMask;
                } catch (NoSuchFieldError e) {
                    break firstEntry;
                }
                "".length();
                if (null != null) {
                    break switchInit;
                }
            }
            secondEntry: {
                try {
                    MaskTable.switchMap[StateType.SECOND.ordinal()] = MaskTable.maskA;
                } catch (NoSuchFieldError e) {
                    break secondEntry;
                }
                "".length();
            }
        }
    }
}
