/*
 * Single-method test on a name, so a lambda or a method reference can implement it.
 */
package com.prisarel.login;

public interface StringFilter7 {
    boolean filter(String name);
}
