/*
 * Fills SwitchCodeTable's two-entry table with the lengths of strings returned by two separate
 * helper calls.
 */
package com.prisarel.login;

class ConstantsInit {

   private static int[] values;


   private static void initTable() {
      SwitchCodeTable.table = new int[2];
      SwitchCodeTable.table[0] = ConstantStringDecoder.decode("\u03d5", (byte)69, 69).length();
      SwitchCodeTable.table[1] = LiteralDecoder.decode("\u009f\u00a0", (byte)69, 65).length();
   }
}
