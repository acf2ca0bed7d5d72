/*
 * Fills EncodedStringTable from two private static methods. initIntTable writes the 13-entry index
 * table. initStringTable sizes the decoded array from one index and decrypts three strings, each
 * from a pair of parts with its own long, then clears parts. initStringTable reads every index it
 * uses from that table, so initIntTable must run before it.
 */
package com.prisarel.login;

public class StringTableInitializer extends AuthHashSyncTask {

    private static int[] indexTable;
    private static String[] stringTable;
    private static String[] partTable;

    private static void initIntTable() {
        EncodedStringTable.indexes = new int[13];
        // The first index comes from ANDing two XOR expressions, one of which includes a negated
        // decoded-string length.
        EncodedStringTable.indexes[0] = (0x21 ^ 0x66 ^ (0x78 ^ 9)) & (0xb5 ^ 0xa3 ^ (0x7d ^ 0x5d)
                ^ -OffsetStringDecoder.decodeOffset949("\u03d5", (byte) 79, 68).length());
        EncodedStringTable.indexes[1] = StringDecoder8.shiftBack1212Alt("\u04dc", (byte) 79, 70).length();
        EncodedStringTable.indexes[2] = ShiftDecoder.unshiftBytes949("\u03d5\u03d6", (byte) 79, 69).length();
        EncodedStringTable.indexes[3] = StringDecoder5.decodeOffset127("\u009f\u00a0\u00a1", (byte) 79, 67)
                .length();
        EncodedStringTable.indexes[4] = 0x98 ^ 0xbc ^ (0x67 ^ 0x47);
        EncodedStringTable.indexes[5] = 0xaa ^ 0xaf;
        EncodedStringTable.indexes[6] = -StringUnshifter.unshiftOffset949Alt("\u03d5", (byte) 79, 68).length();
        EncodedStringTable.indexes[7] = 0x24 ^ 0x41 ^ (0xba ^ 0x9b);
        EncodedStringTable.indexes[8] = 0x11 ^ 0x7c ^ (0x62 ^ 0x3a);
        // In Java, + and - bind tighter than ^, so each side is summed before the XOR.
        EncodedStringTable.indexes[9] = 87 + 67 - -24 + 30 ^ 154 + 131 - 198 + 70;
        EncodedStringTable.indexes[10] = 166 + 159 - 294 + 170 ^ 83 + 92 - 92 + 71;
        EncodedStringTable.indexes[11] = 0xdc ^ 0x99;
        EncodedStringTable.indexes[12] = 25 + 57 - 25 + 75 ^ 81 + 40 - 31 + 50;
    }

    private static void initStringTable() {
        // indexes[3] sets the array size, so it must exceed each of indexes[0] to indexes[2], or
        // the stores below throw.
        EncodedStringTable.decoded = new String[EncodedStringTable.indexes[3]];
        EncodedStringTable.decoded[EncodedStringTable.indexes[0]] = EncodedStringTable.decrypt(
                EncodedStringTable.parts[EncodedStringTable.indexes[0]],
                EncodedStringTable.parts[EncodedStringTable.indexes[1]], 4556816984726176782L);
        EncodedStringTable.decoded[EncodedStringTable.indexes[1]] = EncodedStringTable.decrypt(
                EncodedStringTable.parts[EncodedStringTable.indexes[2]],
                EncodedStringTable.parts[EncodedStringTable.indexes[3]], -2786849699630035190L);
        EncodedStringTable.decoded[EncodedStringTable.indexes[2]] = EncodedStringTable.decrypt(
                EncodedStringTable.parts[EncodedStringTable.indexes[4]],
                EncodedStringTable.parts[EncodedStringTable.indexes[5]], 7130400556360634083L);
        // parts is nulled after the three decryptions, so a second call throws
        // NullPointerException when it reads parts.
        EncodedStringTable.parts = null;
    }
}
