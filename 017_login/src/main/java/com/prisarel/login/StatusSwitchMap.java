/*
 * Fills a five-element static index array once, when the class loads.
 */
package com.prisarel.login;

class StatusSwitchMap {

    static {
        initSwitchIndices();
    }

    /**
     * Has no initializer, so the values written by the earlier static block survive.
     */
    static int[] statusIndexes;

    // Fills the index pool from string lengths and constant expressions
    private static void initSwitchIndices() {
        statusIndexes = new int[5];
        statusIndexes[0] = ByteStringDecoderJ.decodeCharsMinus949("\u03d5", (byte) 91, 69).length();
        statusIndexes[1] = ByteProbeH.decodeHighAlt("\u04dc\u04dd", (byte) 91, 71).length();
        statusIndexes[2] = ByteLengthHelper.decodeWithOffset1212Alt("\u04dc\u04dd\u04de", (byte) 91, 71).length();
        // 0 ^ 4 is 4.
        statusIndexes[3] = 0 ^ 4;
        // 0xb3 ^ 0x83 is 0x30, 0x57 ^ 0x62 is 0x35, and 0x30 ^ 0x35 is 5.
        statusIndexes[4] = 0xb3 ^ 0x83 ^ (0x57 ^ 0x62);
    }
}
