/*
 * Builds CipherStrings' constant tables in three dependent steps. First an integer table is
 * filled, then parts of this class's source file name are extracted using those integers. Finally
 * one string is decrypted from two of those parts, and the parts are discarded. Each step reads
 * what the step before it stored, so the static initializer calls them in that fixed order.
 */
package com.prisarel.login;

public class StringConstants2 extends FileEntryLoader {

    private static String[] stringTableA;
    private static int[] intTable;
    private static String[] stringTableB;

    static {
        CipherStrings.initConstants11();
        CipherStrings.initFileParts();
        CipherStrings.initStrings3();
    }

    /**
     * Holds 27 entries, mixing literal bit arithmetic with decoded string lengths. Slot 0 is (115
     * ^ 97) & ~(129 ^ 147) = 18 & ~18 = 0, and slot 2 is 151 ^ 159 = 8.
     */
    private static void initIntTable() {
        CipherStrings.intTable = new int[27];
        CipherStrings.intTable[0] = (115 ^ 97) & ~(129 ^ 147);
        CipherStrings.intTable[1] = StringDecoder14
          .decodeOffset949Alt("\u03d5", (byte) 101, 68).length();
        CipherStrings.intTable[2] = 151 ^ 159;
        CipherStrings.intTable[3] = 150 ^ 147;
        CipherStrings.intTable[4] = 122 ^ 19;
        CipherStrings.intTable[5] = StringDecoder19
          .shiftBack949Alt("\u03d5\u03d6\u03d7", (byte) 101, 69).length();
        CipherStrings.intTable[6] = 39 ^ 80;
        CipherStrings.intTable[7] = 105 ^ 109;
        CipherStrings.intTable[8] = 9 ^ 85 ^ 183 ^ 141;
        CipherStrings.intTable[9] = 84 ^ 16;
        CipherStrings.intTable[10] = StringDecoder15
          .decodeWithOffset127Alt("\u009f\u00a0", (byte) 101, 65).length();
        CipherStrings.intTable[11] = 90 ^ 111;
        CipherStrings.intTable[12] = 184 ^ 190;
        CipherStrings.intTable[13] = 24 ^ 107;
        CipherStrings.intTable[14] = 102 ^ 66 ^ 92 ^ 127;
        CipherStrings.intTable[15] = 79 ^ 39;
        CipherStrings.intTable[16] = 242 ^ 191;
        CipherStrings.intTable[17] = 175 ^ 191 ^ 17 ^ 109;
        // Addition and subtraction bind tighter than ^, so this is (156 + 201 - 174 + 29) ^ (14 +
        // 59 - 29 + 106) = 212 ^ 150 = 66.
        CipherStrings.intTable[18] = 156 + 201 - 174 + 29 ^ 14 + 59 - 29 + 106;
        CipherStrings.intTable[19] = 147 ^ 155 ^ 14 ^ 105;
        CipherStrings.intTable[20] = 4 + 24 - -158 + 2 ^ 114 + 110 - 147 + 65;
        CipherStrings.intTable[21] = 44 ^ 21;
        CipherStrings.intTable[22] = 129 ^ 182;
        CipherStrings.intTable[23] = -StringDecoder14
          .decodeOffset127("\u009f", (byte) 101, 67).length();
        CipherStrings.intTable[24] = 45 ^ 17;
        CipherStrings.intTable[25] = 188 ^ 182;
        CipherStrings.intTable[26] = 144 ^ 153;
    }

    private static void initSourceParts() {
        // Index intTable[0] is 0, the frame of this method, so this reads the source file name
        // recorded for this class. If the class carries no source file attribute, getFileName
        // returns null and the next line throws NullPointerException.
        String filename = new Exception().getStackTrace()[CipherStrings.intTable[0]].getFileName();
        // Keeps the text between two decoded markers, skipping intTable[1] characters after the
        // first one, and splits it. This therefore needs intTable to be filled already.
        CipherStrings.fileParts = filename
          .substring(filename.indexOf(ShiftDecoder.shiftDecode127("\u0163", (byte) 99, 67)) + CipherStrings.intTable[1], filename.lastIndexOf(StringDecoder18.shiftDecode127Alt("\u017b",(byte) 99, 65)))
          .split(StringDecoder6.unshiftBy1212Alt("\u05b2", (byte) 99, 70));
    }

    private static void initStringTable() {
        // Needs both intTable and fileParts to be set before it runs. The array has intTable[1]
        // slots, and only slot intTable[0] is filled, from the first two file parts and a fixed
        // long key.
        CipherStrings.strings3 = new String[CipherStrings.intTable[1]];
        CipherStrings.strings3[CipherStrings.intTable[0]] =
          CipherStrings.decrypt(
            CipherStrings.fileParts[CipherStrings.intTable[0]], CipherStrings.fileParts[CipherStrings.intTable[1]], -416360639722621463L);
        // Clears the parts after use, so a second call would fail on the null array.
        CipherStrings.fileParts = null;
    }
}
