/*
 * Holds three private static int codes, computed once at class initialization from shift and
 * bit-reversal expressions.
 */
package com.prisarel.login;

class EnumOrdinalMap3 {
   // Shift-encoded constants: 3, 2 and 1
   private static int finalCode;
   private static int initialCode;
   private static int reversedMinCode = Integer.reverse(Integer.MIN_VALUE);

   static {
      initialCode = 8388608 >>> 22 | 8388608 << 22;
      finalCode = (12 >>> 34 | 12 << -34) & -1;
   }
}
