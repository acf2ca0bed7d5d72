package com.prisarel.login;

/**
 * Holds three static ints that Integer.reverse turns into 1, 2 and 3.
 */
class EnumSwitchMap5 {

   private static int caseA = Integer.reverse(Integer.MIN_VALUE);
   private static int caseB = Integer.reverse(1073741824);
   private static int caseC = Integer.reverse(-1073741824);
}
