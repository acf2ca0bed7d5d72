/*
 * Its static initializer fills a two-element private array with decoded strings' lengths, and
 * modeIndexes is not assigned here.
 */
package com.prisarel.login;

class ModeSwitchMap4 {

    static {
        initFlags();
    }

    static int[] modeIndexes;

    /**
     * Declared without an initializer, so the values set by initFlags are kept.
     */
    private static int[] cachedModeIndexes;

    private static void initFlags() {
        cachedModeIndexes = new int[2];
        cachedModeIndexes[0] = ByteStringDecoderH.decodeOffset949Alt("\u03d5", (byte) 98, 69).length();
        cachedModeIndexes[1] = ArrayCipher.shiftBack1212("\u04dc\u04dd", (byte) 98, 70).length();
    }
}
