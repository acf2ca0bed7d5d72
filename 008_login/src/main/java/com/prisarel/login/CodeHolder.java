/*
 * Holds two static int fields built from bit shifts, codeE evaluating to 1 and codeF to 2.
 */
package com.prisarel.login;

class CodeHolder {

  private static int codeE = Integer.reverse(0b10000000000000000000000000000000);
  private static int codeF = (0b10000000000000000000000000000000 >>> 94) | (0b10000000000000000000000000000000 << -94);
}
