/*
 * Package-private holder of static int fields; initValues allocates constants with one entry and
 * sets it.
 */
package com.prisarel.login;

class ConstantHolder {

  private static int seedA;
  private static int seedB;

  static int[] values;

  private static int[] constants;

  private static void initValues() {
    constants = new int[1];
    constants[0] = -(~0x4a11 & 0x5f9d) & (~0x870 & 0x40001dfb);
  }
}
