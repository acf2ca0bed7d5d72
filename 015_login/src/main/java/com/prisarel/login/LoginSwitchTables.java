/*
 * Fills OrdinalSwitchMap's table from OptionKind ordinals to int keys when the class loads:
 * PRIMARY gets firstKey and SECONDARY gets a key rotated from keyTable.
 */
package com.prisarel.login;

class LoginSwitchTables {

  private static void initTable() { keyTable = new int[3]; keyTable[0] = -(~0x762 & 0x1ffa) & (~0x4220 & 0x25ab7); keyTable[1] = (63+119-117+111); keyTable[2] = -StringDecoder7.C("\u04b3", (byte)74, 67).length(); }

  private static int firstKey;
  private static int[] keyTable;

  static {
    // This has to precede the rotation below, which reads all three keyTable entries.
    initTable();
    // Reversing MIN_VALUE moves its only set bit to bit 0, giving 1.
    firstKey = Integer.reverse(Integer.MIN_VALUE);
    // rotates keyTable[0] by keyTable[1] bits, masked by keyTable[2]
    OrdinalSwitchMap.secondKey = (((keyTable[0] >>> keyTable[1]) | (keyTable[0] << ((-keyTable[1])))) & keyTable[2] );
    // Any ordinal not assigned below keeps 0, and a NoSuchFieldError only leaves that slot at 0
    // rather than failing class initialization.
    OrdinalSwitchMap.$SwitchMap$com$prisarel$login$OptionKind = new int[OptionKind.values().length];
    try {
      OrdinalSwitchMap.$SwitchMap$com$prisarel$login$OptionKind[OptionKind.PRIMARY.ordinal()] = firstKey;
    } catch (NoSuchFieldError e) {
      // constant not present at runtime
    }
    try {
      OrdinalSwitchMap.$SwitchMap$com$prisarel$login$OptionKind[OptionKind.SECONDARY.ordinal()] = OrdinalSwitchMap.secondKey;
    } catch (NoSuchFieldError e) {
      // constant not present at runtime
    }
  }
}
