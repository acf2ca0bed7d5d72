/*
 * Holds an eight-entry int table that initTable builds from constant expressions and one decoded
 * string length. The table and the three seed fields are private to the class.
 */
package com.prisarel.login;

class KeyTable19 {
   static int[] values;
   private static int[] table;
   private static int seedA;
   private static int seedB;
   private static int seedC;

   private static void initTable() {
      table = new int[8];
      table[0] = ~0x225f & 0x4000225f;
      table[1] = -(~0x7c20 & 0x40007c20);
      table[2] = 0x29 ^ 0x39;
      table[3] = (0xed ^ 0xa6) + (0xaa ^ 0xc2) - (0x49 ^ 0x1d) + (0xb0 ^ 0x93);
      table[4] = -(-(~0x41a0 & 0x7ff8) & (~0x40a8 & 0x60007eff));
      table[5] = 0x51 ^ 0x4a ^ (0x1d ^ 0xa);
      table[6] = StringDecoder7.F("\u0515", (byte) 57, 70).length();
      table[7] = -(-(~0x1d0a & 0x7fff) & (~0x1c0b & 0x20007eff));
   }
}
