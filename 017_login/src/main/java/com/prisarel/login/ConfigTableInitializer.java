package com.prisarel.login;

/**
 * Fills the shared static tables of CipherStrings. One method builds the integer array constants9,
 * and the other uses it to size strings3 and decrypt its single entry from two fileParts pieces.
 * initIndexTable must run before initPrimaryTable, because initPrimaryTable reads constants9[0]
 * and constants9[1] both as array indices and as a length.
 */
public class ConfigTableInitializer extends FileEntryLoader {

    private static int[] intTable;
    private static String[] stringTable;

    /**
     * Needs fileParts to be filled and clears it afterwards, so it can run only once for each
     * filling of fileParts.
     */
    private static void initPrimaryTable() {
        CipherStrings.strings3 = new String[CipherStrings.constants9[1]];
        CipherStrings.strings3[CipherStrings.constants9[0]] = CipherStrings.decrypt(CipherStrings.fileParts[CipherStrings.constants9[0]], CipherStrings.fileParts[CipherStrings.constants9[1]], -416360639722621463L);
        CipherStrings.fileParts = null;
    }

    private static void initIndexTable() {
        // The entries are built in a fixed order into a 27-slot array, and other code reads them
        // later by position.
        CipherStrings.constants9 = new int[27];
        CipherStrings.constants9[0] = (0x73 ^ 0x61) & ~(0x81 ^ 0x93);
        // Some entries come from the length of a helper's result on an empty input rather than
        // from a literal, so their values depend on those helpers.
        CipherStrings.constants9[1] = ConstantProbeJ.shiftBack949("", (byte) 26, 69).length();
        CipherStrings.constants9[2] = 0x97 ^ 0x9f;
        CipherStrings.constants9[3] = 0x96 ^ 0x93;
        CipherStrings.constants9[4] = 0x7a ^ 0x13;
        CipherStrings.constants9[5] = ByteProbeA.unshiftBy1212Alt("", (byte) 26, 70).length();
        CipherStrings.constants9[6] = 0x27 ^ 0x50;
        CipherStrings.constants9[7] = 0x69 ^ 0x6d;
        CipherStrings.constants9[8] = 9 ^ 0x55 ^ (0xb7 ^ 0x8d);
        CipherStrings.constants9[9] = 0x54 ^ 0x10;
        CipherStrings.constants9[10] = ByteProbeE.shiftBack949Alt("", (byte) 26, 69).length();
        CipherStrings.constants9[11] = 0x5a ^ 0x6f;
        CipherStrings.constants9[12] = 0xb8 ^ 0xbe;
        CipherStrings.constants9[13] = 0x18 ^ 0x6b;
        CipherStrings.constants9[14] = 0x66 ^ 0x42 ^ (0x5c ^ 0x7f);
        CipherStrings.constants9[15] = 0x4f ^ 0x27;
        CipherStrings.constants9[16] = 0xf2 ^ 0xbf;
        CipherStrings.constants9[17] = 0xaf ^ 0xbf ^ (0x11 ^ 0x6d);
        CipherStrings.constants9[18] = 156 + 201 - 174 + 29 ^ 14 + 59 - 29 + 106;
        CipherStrings.constants9[19] = 0x93 ^ 0x9b ^ (0xe ^ 0x69);
        CipherStrings.constants9[20] = 4 + 24 - -158 + 2 ^ 114 + 110 - 147 + 65;
        CipherStrings.constants9[21] = 0x2c ^ 0x15;
        CipherStrings.constants9[22] = 0x81 ^ 0xb6;
        // The negation makes this entry zero or negative, since a length is never below zero.
        CipherStrings.constants9[23] = -CharsetHelper.decodeIndexed1212("", (byte) 26, 71).length();
        CipherStrings.constants9[24] = 0x2d ^ 0x11;
        CipherStrings.constants9[25] = 0xbc ^ 0xb6;
        CipherStrings.constants9[26] = 0x90 ^ 0x99;
    }

}
