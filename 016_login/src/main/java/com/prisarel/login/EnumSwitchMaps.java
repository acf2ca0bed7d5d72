/*
 * Holds seven private static int fields, each set once at class load from a bit-reversal or
 * shift-and-or expression on a literal.
 */
package com.prisarel.login;

class EnumSwitchMaps {

   private static int codeE = Integer.reverse(Integer.MIN_VALUE);
   private static int codeF = Integer.reverse(1073741824);
   private static int codeG = Integer.reverse(-1073741824);

   private static int codeA = 32768 >>> 79 | 32768 << ~79 + 1;
   private static int codeB = Integer.reverse(1073741824);
   private static int codeC = Integer.reverse(-1073741824);
   private static int codeD = Integer.reverse(536870912);

}
