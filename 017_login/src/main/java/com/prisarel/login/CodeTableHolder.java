/*
 * Fills ConstantTable.values with seven ints, some from the lengths of decoded strings and the
 * rest from fixed integer expressions.
 */
package com.prisarel.login;

class CodeTableHolder {

  static int[] codeTable;
  private static int[] cacheSizes;

  private static void initCodeTable() {
    // Until this runs, the array is null, so any reader that indexes ConstantTable.values before
    // it would fail.
    ConstantTable.values = new int[7];
    ConstantTable.values[0] = StringDecoder11.decodeOffset1212Block("\u04dc", (byte) 75, 71).length();
    ConstantTable.values[1] = StringDecrypter2.decodeShift949A("\u03d5\u03d6", (byte) 75, 69).length();
    ConstantTable.values[2] = StringDecoder.decodeHighB("\u04dc\u04dd\u04de", (byte) 75, 70).length();
    ConstantTable.values[3] = 0x15 ^ 0x11;
    ConstantTable.values[4] = 4 + 14 - -109 + 45 ^ 65 + 66 - 20 + 58;
    ConstantTable.values[5] = 96 + 24 - 14 + 40 ^ 36 + 134 - 65 + 43;
    ConstantTable.values[6] = StringDecoder5.decodeOffset1212("\u04dc", (byte) 75, 70).length() ^ (0x92 ^ 0x94);
  }
}
