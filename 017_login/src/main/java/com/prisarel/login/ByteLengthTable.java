/*
 * Fills ServerVersionMap.versionIndexes, not its own fields, with the lengths of three decoder
 * results, so initLengths must run before anything reads that array.
 */
package com.prisarel.login;

class ByteLengthTable {
    private static int[] unusedLengths;
    static int[] lengths;

    private static void initLengths() {
        // Allocate the version index table: size = 3
        ServerVersionMap.versionIndexes = new int[3];
        // Each entry is just the length that decoder returns for these arguments.
        ServerVersionMap.versionIndexes[0] = StringDecoder13.decodeIndexed949Alt("", (byte) 33, 68).length();
        ServerVersionMap.versionIndexes[1] = StringDecoder7.decodeShift1212Alt("", (byte) 33, 70).length();
        ServerVersionMap.versionIndexes[2] = StringDecoder10.decodeOffset1212("", (byte) 33, 70).length();
    }

}
