/*
 * Plain holder for two public mutable strings, x and y, with no behaviour.
 */
package com.prisarel.login;

public class StringPair {
    public String x;
    public String y;
}
