/*
 * Holds two private static ints assigned once by a static initializer.
 */
package com.prisarel.login;

class PacketTypeSwitchMap {

   private static int flagA;
   private static int flagB;


   static {
      flagA = Integer.reverse(Integer.MIN_VALUE);
      flagB = Integer.reverse(1073741824);
   }
}
