/*
 * Single-method predicate that maps each string to a boolean.
 */
package com.prisarel.login;

public interface StringFilter2 {
    boolean filter(String str);
}
