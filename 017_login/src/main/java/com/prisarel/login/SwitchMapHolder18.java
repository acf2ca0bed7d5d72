/*
 * Holds one package-visible static int array with no initializer, for other code to assign and
 * read.
 */
package com.prisarel.login;

class SwitchMapHolder18 {
   static int[] indices;
}
