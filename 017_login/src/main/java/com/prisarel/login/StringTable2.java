/*
 * Builds two LoginState constants at class load: an integer table supplies indices and sizes, the
 * caller's source file name is sliced into parts, and pairs of parts are decrypted into names.
 * Each state is stored in a lookup array at its own index; the enum has no constants and only
 * holds statics.
 */
package com.prisarel.login;

public enum StringTable2 {
  ;

  public static final LoginState PRIMARY;
  public static final LoginState SECONDARY;
  private static LoginState[] states;
  private static int[] intTable;
  private static String[] stringTable;
  private static String[] fileNameParts;

  static {
    // Order matters: the file-name step reads intTable, and the string table reads both intTable
    // and fileNameParts, which it then clears.
    initIntTable();
    initFileNameParts();
    initStringTable();
    final int n = intTable[0];
    PRIMARY = new LoginState(stringTable[n], n);
    final int n2 = intTable[1];
    SECONDARY = new LoginState(stringTable[n2], n2);
    // Array size and both slots come from intTable, so each state is stored at the same index it
    // was given as its number.
    final LoginState[] array = new LoginState[intTable[2]];
    array[n] = PRIMARY;
    array[n2] = SECONDARY;
    states = array;
  }

  private static void initIntTable() {
    // Of the 29 entries, only indices 0 to 3 are read in this file, as frame index, slice offset,
    // array size and part positions.
    intTable = new int[29];
    intTable[0] = (26 + 97 - 3 + 21 ^ 54 + 6 - -39 + 60) & (0x38 ^ 0x51 ^ (0x2f ^ 0x54) ^ -StringCipherUtils.unshiftCharsByOffset949("\u03d5", (byte) 4, 68).length());
    intTable[1] = LookupStringDecoder.shiftBack1212("\u04dc", (byte) 4, 70).length();
    intTable[2] = StringDecoder19.shiftBack1212Alt("\u04dc\u04dd", (byte) 4, 71).length();
    intTable[3] = StringUnshifter.unshiftOffset1212("\u04dc\u04dd\u04de", (byte) 4, 71).length();
    intTable[4] = (78 + 33 - -8 + 53) ^ (20 + 11 - -113 + 20);
    intTable[5] = 0x32 ^ 0x37;
    intTable[6] = 0x5B ^ 0xC ^ (0xAF ^ 0x91);
    intTable[7] = 0xF4 ^ 0x83;
    intTable[8] = 0x93 ^ 0x97;
    intTable[9] = 0x61 ^ 7;
    intTable[10] = 0x2D ^ 0x3B ^ (0x63 ^ 0x31);
    intTable[11] = 0x3A ^ 0x20 ^ (0xE9 ^ 0xC6);
    intTable[12] = 0xD9 ^ 0xBB ^ (0x37 ^ 0x53);
    intTable[13] = 0xDB ^ 0xA1 ^ (0x9E ^ 0x97);
    intTable[14] = 0xB4 ^ 0xB3 ^ (0x2D ^ 0x32) & ~(0xD ^ 0x12);
    intTable[15] = 0x72 ^ 0x5D ^ (0xD7 ^ 0x90);
    intTable[16] = 0xF7 ^ 0xBA;
    intTable[17] = 0xEF ^ 0x83;
    intTable[18] = 0xC9 ^ 0xB4 ^ (0x17 ^ 0x28);
    intTable[19] = 0x88 ^ 0xB7 ^ (0x3B ^ 0x6B);
    intTable[20] = 0x30 ^ 0x55 ^ (0x70 ^ 0x27);
    intTable[21] = (73 + 113 - 173 + 156) ^ (29 + 71 - -23 + 21);
    intTable[22] = (77 + 128 - 88 + 16) ^ (32 + 118 - 9 + 37);
    intTable[23] = -FallbackStringDecoder.decodeOffsetLarge("\u03d5", (byte) 4, 68).length();
    intTable[24] = 0x92 ^ 0x8B ^ (0xE4 ^ 0xC1);
    intTable[25] = 0x7F ^ 0x52 ^ (0x51 ^ 0x76);
    intTable[26] = 0x30 ^ 0x39;
    intTable[27] = 0x33 ^ 0x60;
    intTable[28] = 0x50 ^ 0x15;
  }

  private static void initFileNameParts() {
    // Cuts the file name between one decoded marker, shifted by intTable[1], and the last
    // occurrence of another, then splits it; a missing marker or null file name makes static init
    // fail.
    final String fileName = new Exception().getStackTrace()[intTable[0]].getFileName();
    fileNameParts = fileName.substring(fileName.indexOf(StringDecrypter2.decodeShift949B("\u0499", (byte) 4, 68)) + intTable[1], fileName.lastIndexOf(StringDecoder22.decodeShort("\u017b", (byte) 4, 67))).split(StringDecoder7.decodeShift949("\u04ab", (byte) 4, 68));
  }

  private static void initStringTable() {
    stringTable = new String[intTable[2]];
    stringTable[intTable[0]] = LoginState.decryptEntry(fileNameParts[intTable[0]], fileNameParts[intTable[1]], 5691087377062070012L);
    stringTable[intTable[1]] = LoginState.decryptEntryAlt(fileNameParts[intTable[2]], fileNameParts[intTable[3]], -4536197994860506366L);
    // Dropped after use so the parts are kept only during initialization.
    fileNameParts = null;
  }
}
