/*
 * Declares only a private static int array, with no methods or initializer.
 */
package com.prisarel.login;

class ConstantHolder {

    private static int[] values;

}
