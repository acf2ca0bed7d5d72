/*
 * Declares one method that returns a boolean answer for a given input string.
 */
package com.prisarel.login;

public interface StringFilter6 {
    boolean filter(String input);
}
