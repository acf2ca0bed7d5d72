/*
 * Declares only a private static int array named constants.
 */
package com.prisarel.login;

class SwitchMapHolder13 {
  private static int[] constants;
}
