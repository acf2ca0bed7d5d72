/*
 * Single-method string predicate, usable as a lambda target.
 */
package com.prisarel.login;

public interface StringFilter8 {

    boolean filter(String value);
}
