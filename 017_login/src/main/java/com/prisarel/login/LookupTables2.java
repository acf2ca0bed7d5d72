/*
 * Holds two static int arrays; only keyTable is visible package-wide.
 */
package com.prisarel.login;

class LookupTables2 {

  static int[] keyTable;
  private static int[] byteTable;

}
