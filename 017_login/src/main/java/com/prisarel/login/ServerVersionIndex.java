/*
 * Fills ServerVersionMap.versionIndexes with three integers when the class loads.
 */
package com.prisarel.login;

class ServerVersionIndex {

    static int[] indexes;

    static {
        // Runs when the class loads, so the values exist before any code reads them.
        ServerVersionMap.initVersionIndexes();
    }

    private static int[] unusedIndexes;

    private static void initVersionIndexes() {
        // Each entry is the length of a decoder result, so only that length matters, not the
        // characters.
        ServerVersionMap.versionIndexes = new int[3];
        ServerVersionMap.versionIndexes[0] = StringDecrypter2.decodeShift949A("\u03d5", (byte) 25, 69).length();
        ServerVersionMap.versionIndexes[1] = ShiftDecoder.decodeOffset1212("\u04dc\u04dd", (byte) 25, 70).length();
        ServerVersionMap.versionIndexes[2] = FallbackStringDecoder.decodeOffsetXLAlt("\u04dc\u04dd\u04de", (byte) 25, 71).length();
    }
}
