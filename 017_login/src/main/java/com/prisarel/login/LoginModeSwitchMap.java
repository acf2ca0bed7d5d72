/*
 * Holds one private static int array shared by the whole class.
 */
package com.prisarel.login;

class LoginModeSwitchMap {

    private static int[] modeCodes;

}
