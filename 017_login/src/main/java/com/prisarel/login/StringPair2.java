/*
 * Mutable holder for two strings that can be accessed directly.
 */
package com.prisarel.login;

public class StringPair2 {

    public String first;
    public String second;

}
