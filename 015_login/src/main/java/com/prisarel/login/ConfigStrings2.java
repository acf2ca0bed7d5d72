/*
 * Holds one static, non-final string field that the package shares.
 */
package com.prisarel.login;

class ConfigStrings2 {

    static String text;
}
