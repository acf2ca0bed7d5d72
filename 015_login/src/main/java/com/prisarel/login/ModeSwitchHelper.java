/*
 * Builds a lookup array indexed by SwitchState ordinal and fills it with two integers computed
 * from a constant table and Integer.reverse when the class is initialized.
 */
package com.prisarel.login;

class ModeSwitchHelper {
  
  private static int[] switchTable;
  private static int switchKeyA;
  private static int switchKeyB;
  static int[] switchMap;

  static {
    // This must run first, because the switchKeyA line below reads switchTable[0].
    ModeSwitchHelper.initSwitchTable();
    // Integer.MIN_VALUE has only the sign bit set, so reversing its bits gives 1.
    ModeSwitchHelper.switchKeyB = Integer.reverse(Integer.MIN_VALUE);
    ModeSwitchHelper.switchKeyA = Integer.reverse(ModeSwitchHelper.switchTable[0]);
    // The array is sized to the number of enum constants, so every ordinal is a valid index; any
    // entry left unassigned stays 0.
    ModeSwitchHelper.switchMap = new int[SwitchState.values().length];
    try {
      ModeSwitchHelper.switchMap[SwitchState.FIRST_CASE.ordinal()] = ModeSwitchHelper.switchKeyB;
    } catch (NoSuchFieldError e) {
      // constant absent at runtime; left unmapped
    }
    try {
      ModeSwitchHelper.switchMap[SwitchState.SECOND_CASE.ordinal()] = ModeSwitchHelper.switchKeyA;
    } catch (NoSuchFieldError e) {
      // constant absent at runtime; left unmapped
    }
  }

  private static void initSwitchTable() {
    ModeSwitchHelper.switchTable = new int[]{-(~0x4a11 & 0x5f9d) & (~0x870 & 0x40001dfb)};
  }
}
