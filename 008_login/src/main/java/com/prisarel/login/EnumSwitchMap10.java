/*
 * Holds three private static int fields, all set once during class initialization: two by field
 * initializers and one in the static block.
 */
package com.prisarel.login;

class EnumSwitchMap10 {
   // Switch indices, computed at runtime
   private static int firstOrdinal = Integer.reverse(Integer.MIN_VALUE);
   private static int thirdOrdinal;
   private static int secondOrdinal = 128 >>> 230 | 128 << ~230 + 1;

   static {
      thirdOrdinal = Integer.reverse(-1073741824);
   }
}
