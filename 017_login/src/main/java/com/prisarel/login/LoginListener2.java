/*
 * A Bukkit listener built on NameValidator that, on class initialization, runs LoginListener's
 * constant, file-name-part and decrypted-string setup in that order. Its private helpers write to
 * LoginListener's shared static tables. The int table must be filled first, because the other two
 * helpers read it for indexes and sizes. The file-name parts must be split before the strings are
 * built, because the string step reads the parts and then discards them.
 */
package com.prisarel.login;

import org.bukkit.event.Listener;

public class LoginListener2
        extends NameValidator
        implements Listener {

    private static int[] intTable;
    private static String[] stringTable;

    static {
        // Runs once, the first time the class is initialized, so every instance shares whatever
        // these calls set up.
        LoginListener.initConstants();
        LoginListener.initFileNameParts();
        LoginListener.initDecryptedStrings();
    }

    /**
     * Both strings go unchanged to the NameValidator constructor; nothing else is stored per
     * instance.
     */
    public LoginListener2(String first, String second) {
        super(first, second);
    }

    private static void initIntTable() {
        // Later steps use these 30 values as array indexes and as the string table's length.
        LoginListener.constants = new int[30];
        // 0xB9 ^ 0x89 is 0x30 and ~(0x65 ^ 0x55) is ~0x30, so the AND gives 0.
        LoginListener.constants[0] = (0xB9 ^ 0x89) & ~(0x65 ^ 0x55);
        // Slots 1, 2, 3 and 12 come from the length of a decoder's result rather than a literal,
        // and slot 12 is negated.
        LoginListener.constants[1] = StringDecoder9.decodeOffsetSmallAlt("", (byte) 29, 67).length();
        LoginListener.constants[2] = StringDecoder18.shiftDecode949Alt("", (byte) 29, 69).length();
        LoginListener.constants[3] = StringDecoder17.decodeLegacyCharsMinus1212("", (byte) 29, 71).length();
        LoginListener.constants[4] = 0x9A ^ 0x9E;
        LoginListener.constants[5] = 0x3E ^ 0x20 ^ (0x30 ^ 0x2B);
        // Addition binds tighter than XOR, so this is 197 ^ 195, which is 6.
        LoginListener.constants[6] = (150 + 111 - 209 + 145 ^ 64 + 150 - 89 + 70);
        LoginListener.constants[7] = 0x37 ^ 0x77 ^ (0xED ^ 0xAA);
        // 0x21 ^ 0x29 is 8, the length initStringTable gives its array.
        LoginListener.constants[8] = 0x21 ^ 0x29;
        LoginListener.constants[9] = 0xEF ^ 0xA7 ^ (0x67 ^ 0x26);
        LoginListener.constants[10] = 0x14 ^ 0x2D ^ (0x48 ^ 0x7B);
        LoginListener.constants[11] = 0xAD ^ 0x97 ^ (0x0 ^ 0x31);
        LoginListener.constants[12] = -StringDecoder18.shiftDecode1212Alt("", (byte) 29, 71).length();
        LoginListener.constants[13] = 0x41 ^ 0x05;
        LoginListener.constants[14] = 0x54 ^ 0x61;
        LoginListener.constants[15] = 0x3F ^ 0x72;
        LoginListener.constants[16] = 0xDD ^ 0x8E;
        LoginListener.constants[17] = 0x6A ^ 0x0F ^ (0xE7 ^ 0xC7);
        LoginListener.constants[18] = (142 + 47 - 167 + 195 ^ 62 + 27 - -85 + 2);
        LoginListener.constants[19] = 0x2C ^ 0x5B;
        LoginListener.constants[20] = 0xE0 ^ 0x86;
        LoginListener.constants[21] = 0x36 ^ 0x45;
        LoginListener.constants[22] = 0x22 ^ 0x4A;
        LoginListener.constants[23] = 0x75 ^ 0x19;
        LoginListener.constants[24] = (44 + 37 - 25 + 174 ^ 51 + 138 - 77 + 52);
        LoginListener.constants[25] = 0x46 ^ 0x29;
        LoginListener.constants[26] = 0x09 ^ 0x52 ^ (0x23 ^ 0x4A);
        LoginListener.constants[27] = 0x09 ^ 0x30;
        LoginListener.constants[28] = 0x07 ^ 0x30;
        LoginListener.constants[29] = 0x0C ^ 0x30;
    }

    private static void initStringTable() {
        // Every slot index below also comes from constants, so an index at or above this length
        // throws ArrayIndexOutOfBoundsException.
        LoginListener.decryptedStrings2 = new String[LoginListener.constants[8]];
        // Each slot joins two fileNameParts3 entries with a fixed long key, taking the parts in
        // consecutive pairs.
        LoginListener.decryptedStrings2[LoginListener.constants[0]] = LoginListener.decryptStringWithCaller(
                LoginListener.fileNameParts3[LoginListener.constants[0]],
                LoginListener.fileNameParts3[LoginListener.constants[1]],
                -1173695514537635656L
        );
        LoginListener.decryptedStrings2[LoginListener.constants[1]] = LoginListener.decryptStringWithCaller(
                LoginListener.fileNameParts3[LoginListener.constants[2]],
                LoginListener.fileNameParts3[LoginListener.constants[3]],
                -2755712419644965477L
        );
        LoginListener.decryptedStrings2[LoginListener.constants[2]] = LoginListener.decryptString(
                LoginListener.fileNameParts3[LoginListener.constants[4]],
                LoginListener.fileNameParts3[LoginListener.constants[5]],
                -7526292804564223425L
        );
        LoginListener.decryptedStrings2[LoginListener.constants[3]] = LoginListener.decryptStringWithCaller(
                LoginListener.fileNameParts3[LoginListener.constants[6]],
                LoginListener.fileNameParts3[LoginListener.constants[7]],
                -5635891205109397233L
        );
        LoginListener.decryptedStrings2[LoginListener.constants[4]] = LoginListener.decryptStringWithCaller(
                LoginListener.fileNameParts3[LoginListener.constants[8]],
                LoginListener.fileNameParts3[LoginListener.constants[9]],
                -6726647609342918730L
        );
        LoginListener.decryptedStrings2[LoginListener.constants[5]] = LoginListener.decryptString(
                LoginListener.fileNameParts3[LoginListener.constants[10]],
                LoginListener.fileNameParts3[LoginListener.constants[11]],
                8851157981318805103L
        );
        // The last two slots take both parts from decoder calls instead of from fileNameParts3.
        LoginListener.decryptedStrings2[LoginListener.constants[6]] = LoginListener.decryptString(
                StringDecoder12.decodeShift949("", (byte) 0x5B, 68),
                StringDecoder17.decodeCharsMinus1212("", (byte) 0x5B, 70),
                -3797759032671258740L
        );
        LoginListener.decryptedStrings2[LoginListener.constants[7]] = LoginListener.decryptStringWithCaller(
                StringDecoder6.unshiftBy1212Alt("", (byte) 0x5B, 70),
                StringDecoder12.decodeShift1212Alt("", (byte) 0x5B, 71),
                -8519830836237003380L
        );
        // After this, calling again without re-running initSourceTokens throws
        // NullPointerException at the first fileNameParts3 read.
        LoginListener.fileNameParts3 = null;
    }

    private static void initSourceTokens() {
        // The encrypted string parts are stored in the class's source file attribute
        String fileName = new Exception().getStackTrace()[LoginListener.constants[0]].getFileName();
        // The segment starts constants[1] characters past the first match of one marker and ends
        // before the last match of another. It is then split, with the third string read as a
        // regular expression. A missing end marker or a start past the end makes substring throw.
        LoginListener.fileNameParts3 = fileName
                .substring(
                        fileName.indexOf(StringDecoder14.decodeOffset1212("", (byte) 0x49, 71))
                                + LoginListener.constants[1],
                        fileName.lastIndexOf(StringDecoder10.decodeOffset949Other("", (byte) 0x49, 69))
                )
                .split(StringDecoder4.decodeOffset1212Block("", (byte) 0x49, 71));
    }
}
