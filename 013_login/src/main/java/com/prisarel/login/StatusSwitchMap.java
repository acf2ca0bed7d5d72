/*
 * Holds seven static int fields that evaluate to 1 through 7 in declaration order.
 */
package com.prisarel.login;

class StatusSwitchMap {
   private static int firstIndex = (536870912 >>> 189 | 536870912 << -189) & ~0;
   private static int secondIndex = Integer.reverse(1073741824);
   private static int thirdIndex;
   private static int fourthIndex;
   private static int fifthIndex;
   private static int sixthIndex;
   private static int seventhIndex;

   StatusSwitchMap() {}

   static {
      thirdIndex = Integer.reverse(-1073741824);
      fourthIndex = Integer.reverse(536870912);
      fifthIndex = Integer.reverse(-1610612736);
      // Only the low five bits of a shift count are used, so this rotates 0x60000000 right by 28
      // and gives 6.
      sixthIndex = 1610612736 >>> 252 | 1610612736 << -252;
      seventhIndex = 14 >>> 1 | 14 << -1;
   }
}
