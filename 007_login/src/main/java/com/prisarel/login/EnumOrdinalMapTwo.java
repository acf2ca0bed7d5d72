/*
 * Holds four private static int codes, set at class initialization.
 */
package com.prisarel.login;

class EnumOrdinalMapTwo {
   // Shift-encoded constants: 1, 3, 4 and 2
   private static int firstCode = (32768 >>> 175 | 32768 << ~175 + 1) & -1;
   private static int thirdCode;
   private static int fourthCode;
   private static int secondCode = 2048 >>> 10 | 2048 << -10;

   static {
      thirdCode = Integer.reverse(-1073741824);
      fourthCode = (131072 >>> 79 | 131072 << ~79 + 1) & -1;
   }
}
