/*
 * Package-private class holding only a private static int array, which stays null until assigned.
 */
package com.prisarel.login;

class ValueTable {

   private static int[] values;

}
