/*
 * Holds two static int fields that evaluate to 1 and 2.
 */
package com.prisarel.login;

class AuthSwitchMap {

   private static int firstOrdinal = (134217728 >>> 251 | 134217728 << -251) & ~0;
   private static int secondOrdinal = Integer.reverse(1073741824);

   AuthSwitchMap() {}

}
