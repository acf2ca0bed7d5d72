/*
 * Single-method predicate over a command string, implementable as a lambda.
 */
package com.prisarel.login;

public interface StringFilter3 {
    boolean filter(String cmd);
}
