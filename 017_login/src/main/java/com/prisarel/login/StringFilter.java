/*
 * Contract for a test that accepts or rejects a single string.
 */
package com.prisarel.login;

public interface StringFilter {
    boolean filter(String s);
}
