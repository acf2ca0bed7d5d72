/*
 * Holds two strings set once in the constructor and exposed as final fields.
 */
package com.prisarel.login;

public class StringPair3 {
    public final String x, y;

    public StringPair3(String x, String y) {
        this.x = x;
        this.y = y;
    }
}
