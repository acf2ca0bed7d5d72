/*
 * Holds integer tables, and its initializer gives EnumSwitchTable.switchCodes two entries, each
 * the length of a decoded string.
 */
package com.prisarel.login;

class ConstantTables
{
  static int[] codes;
  private static int[] extraInts;

  private static void initSwitchCodes()
  {
    EnumSwitchTable.switchCodes = new int[2];
    EnumSwitchTable.switchCodes[0] = StringDecoder9.decodeOffsetSmallAlt("\u009f", (byte) 44, 67).length();
    EnumSwitchTable.switchCodes[1] = StringDecoder12.decodeShift949("\u03d5\u03d6", (byte) 44, 68).length();
  }
}
