/*
 * Declares a single-method test that accepts or rejects a given string.
 */
package com.prisarel.login;

public interface StringFilter8 {
    boolean filter(String string);
}
