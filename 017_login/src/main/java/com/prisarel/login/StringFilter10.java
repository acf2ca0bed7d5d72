/*
 * Single-method interface that returns a boolean for a string argument.
 */
package com.prisarel.login;

public interface StringFilter10 {

    boolean filter(String regex);

}
