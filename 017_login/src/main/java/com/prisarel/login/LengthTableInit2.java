/*
 * Fills ServerVersionMap.versionIndexes with three entries, each taken as the length of a string
 * returned by one of three different decoders.
 */
package com.prisarel.login;

class LengthTableInit2 {

    private static int[] lengthTable;

    private static void initVersionIndexes() {
        // The array holds exactly the three slots assigned below, so reading index 3 or higher
        // would throw.
        ServerVersionMap.versionIndexes = new int[3];
        ServerVersionMap.versionIndexes[0] = KeyStringDecoder.decode("\u03d5",
                (byte) 83, 69).length();
        ServerVersionMap.versionIndexes[1] = ByteStringDecoderH.decode("\u03d5\u03d6",
                (byte) 83, 68).length();
        ServerVersionMap.versionIndexes[2] = CompactStringDecoder.decode("\u009f\u00a0\u00a1",
                (byte) 83, 67).length();
    }
}
