/*
 * Holds two static int arrays with no code of its own. Both stay null until assigned.
 */
package com.prisarel.login;

class StaticIntHolder {
   static int[] sharedInts;
   private static int[] privateInts;
}
