/*
 * Single-method predicate that decides whether a string passes a filter.
 */
package com.prisarel.login;

public interface StringFilter7 {
    boolean filter(String str);
}
