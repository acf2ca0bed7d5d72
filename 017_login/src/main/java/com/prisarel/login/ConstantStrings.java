/*
 * The enum holds static setup routines that fill shared state on AuthMode2. initIntTable must run
 * first, because the other two routines use AuthMode2.intTable for every index and size.
 * loadFileNameParts then cuts pieces out of a source file name from the stack trace into
 * AuthMode2.encodedParts. initStrings passes pairs of those pieces, each with a long seed, to
 * AuthMode2.decrypt to fill AuthMode2.decodedStrings, and then clears the pieces.
 */
package com.prisarel.login;

enum ConstantStrings {
    /**
     * The lone semicolon ends an empty constant list, so the enum has no instances and carries
     * only static members.
     */
    ;

    private static String[] strings;
    private static String[] fileNameParts;
    private static AuthMode2[] holders;

    /**
     * Builds a 27-entry table (0x1b) that later code reads as array indices and sizes. Some
     * entries are the length of a string returned by a decoder helper, and entry 0x17 is the
     * negated length of one.
     */
    private static void initIntTable() {
        // The size 0x1b allows indices 0 to 26, and the method below assigns each of them exactly
        // once.
        AuthMode2.intTable = new int[0x1b];
        // Worked value: 0xf7 ^ 0xaf is 0x58 and 0xea ^ 0xb2 is also 0x58, so this is 0x58 & ~0x58,
        // which is 0. Entry 0 then selects the stack frame in loadFileNameParts.
        AuthMode2.intTable[0x0] = (0xf7 ^ 0xaf) & ~(0xea ^ 0xb2);                                                                                                                                 // Offset 0
        AuthMode2.intTable[0x1] = ShiftDecoder.decodeShift("", (byte) 0x69, 0x43).length();                                                                                                              // Offset 1
        AuthMode2.intTable[0x2] = ConstantProbeJ.shiftBack949Alt("", (byte) 0x69, 0x44).length();                                                                                                        // Offset 2
        AuthMode2.intTable[0x3] = StringDecoder4.decodeOffset1212Block("", (byte) 0x69, 0x47).length();                                                                                                  // Offset 3
        // Worked value: 0x48 ^ 0x4c differ only in bit 2, so this entry is 4.
        AuthMode2.intTable[0x4] = 0x48 ^ 0x4c;                                                                                                                                                    // Offset 4
        // Java's + and - bind tighter than ^, so both sums are formed first. 0x6f + 0x41 - 0x65 +
        // 0x58 is 0xa3, 0x82 + 0x4c - 0x39 + 0x11 is 0xa6, and 0xa3 ^ 0xa6 is 5.
        AuthMode2.intTable[0x5] = 0x6f + 0x41 - 0x65 + 0x58 ^ 0x82 + 0x4c - 0x39 + 0x11;                                                                                                         // Offset 5
        AuthMode2.intTable[0x6] = 0x93 ^ 0xb8 ^ (0x73 ^ 0x50);                                                                                                                                   // Offset 6
        AuthMode2.intTable[0x7] = 0xc8 ^ 0xa1;                                                                                                                                                   // Offset 7
        AuthMode2.intTable[0x8] = 0xb7 ^ 0xc0;                                                                                                                                                   // Offset 8
        AuthMode2.intTable[0x9] = 0x5 ^ 0x63;                                                                                                                                                    // Offset 9
        AuthMode2.intTable[0xa] = 0x4f ^ 0xb;                                                                                                                                                    // Offset 10
        AuthMode2.intTable[0xb] = 0x5 ^ 0x30;                                                                                                                                                    // Offset 11
        AuthMode2.intTable[0xc] = 0xba ^ 0xbc;                                                                                                                                                   // Offset 12
        AuthMode2.intTable[0xd] = 0xe6 ^ 0x95;                                                                                                                                                   // Offset 13
        AuthMode2.intTable[0xe] = 0xc6 ^ 0x85 ^ (0x80 ^ 0xc4);                                                                                                                                   // Offset 14
        AuthMode2.intTable[0xf] = 0x2e ^ 0x46;                                                                                                                                                   // Offset 15
        AuthMode2.intTable[0x10] = 0x67 ^ 0x40 ^ (0x2e ^ 0x44);                                                                                                                                 // Offset 16
        AuthMode2.intTable[0x11] = 0x3a ^ 0x18 ^ (0xd6 ^ 0x98);                                                                                                                                 // Offset 17
        AuthMode2.intTable[0x12] = 0xde ^ 0x9c;                                                                                                                                                  // Offset 18
        AuthMode2.intTable[0x13] = 0x68 + 0x40 - 0x25 + 0x27 ^ 0x50 + 0x68 - 0xad + 0xba;                                                                                                        // Offset 19
        AuthMode2.intTable[0x14] = 0x54 ^ 0xf ^ (0x17 ^ 0x7e);                                                                                                                                   // Offset 20
        AuthMode2.intTable[0x15] = 0x75 ^ 0x4c;                                                                                                                                                  // Offset 21
        AuthMode2.intTable[0x16] = 0xc0 ^ 0x8d ^ (0xbc ^ 0xc6);                                                                                                                                  // Offset 22
        AuthMode2.intTable[0x17] = -StringDecoder14.decodeOffset1212Alt("", (byte) 0x69, 0x46).length();                                                                                                // Offset 23
        AuthMode2.intTable[0x18] = 0x19 + 0xcb - 0xc7 + 0xdc ^ 0x62 + 0x37 - 0x82 + 0xae;                                                                                                        // Offset 24
        AuthMode2.intTable[0x19] = 0x4b ^ 0x4e ^ (0x96 ^ 0x99);                                                                                                                                  // Offset 25
        AuthMode2.intTable[0x1a] = 0x8d ^ 0xac ^ (0x9d ^ 0xb5);                                                                                                                                  // Offset 26
    }

    private static void loadFileNameParts() {
        // With entry 0 equal to 0, this reads the frame of loadFileNameParts itself, so the file
        // name is the one recorded for this class. If the class carries no source file attribute,
        // getFileName returns null and the next statement throws a NullPointerException.
        final String fileName = new Exception().getStackTrace()[AuthMode2.intTable[0x0]].getFileName();
        // Keeps the text after the first match of one helper-supplied delimiter, skipping
        // intTable[1] more characters, up to the last match of a second delimiter. It then splits
        // that text on a third. A delimiter that is absent makes indexOf or lastIndexOf return -1,
        // which can shift the cut or make substring throw. String.split treats its argument as a
        // regular expression.
        AuthMode2.encodedParts = fileName.substring(fileName.indexOf(StringDecoder11.decodeOffset1212("", (byte) 0x0f, 0x46)) + AuthMode2.intTable[0x1],
                                           fileName.lastIndexOf(StringDecoderB.decodeLowAlt("", (byte) 0x0f, 0x45))).split(
                ArrayStringDecoder.decodeWide("", (byte) 0x0f, 0x47));
    }

    /**
     * Requires intTable and encodedParts to be set beforehand. The array is sized by intTable[3],
     * and slots intTable[0], intTable[1] and intTable[2] are filled from part pairs (intTable[0],
     * intTable[1]), (intTable[2], intTable[3]) and (intTable[4], intTable[5]), each with its own
     * seed.
     */
    private static void initStrings() {
        AuthMode2.decodedStrings = new String[AuthMode2.intTable[0x3]];
        AuthMode2.decodedStrings[AuthMode2.intTable[0x0]] = AuthMode2.decrypt(AuthMode2.encodedParts[AuthMode2.intTable[0x0]],AuthMode2.encodedParts[AuthMode2.intTable[0x1]],-607313691763784077L);                  // Offset 0
        AuthMode2.decodedStrings[AuthMode2.intTable[0x1]] = AuthMode2.decrypt(AuthMode2.encodedParts[AuthMode2.intTable[0x2]],AuthMode2.encodedParts[AuthMode2.intTable[0x3]],-915541766167410085L); // Offset 1
        AuthMode2.decodedStrings[AuthMode2.intTable[0x2]] = AuthMode2.decrypt(AuthMode2.encodedParts[AuthMode2.intTable[0x4]],AuthMode2.encodedParts[AuthMode2.intTable[0x5]],-46733213261795533L); // Offset 2
        // Dropping the parts means a second call to initStrings without reloading them first
        // throws a NullPointerException.
        AuthMode2.encodedParts = null;
    }
}
