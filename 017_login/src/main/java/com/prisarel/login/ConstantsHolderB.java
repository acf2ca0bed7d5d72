/*
 * Declares only a private static int array, cacheIds, with no methods.
 */
package com.prisarel.login;

class ConstantsHolderB {
  private static int[] cacheIds;

}
