/*
 * Holds two private static ints computed from constant bit operations.
 */
package com.prisarel.login;

class ResultTypeSwitchMap {

   private static int flagA = Integer.reverse(Integer.MIN_VALUE);


   private static int flagB = 134217728 >>> 122 | 134217728 << -122;

}
