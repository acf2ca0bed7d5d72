/*
 * Defines a single-method contract that tests each log line string and returns a boolean.
 */
package com.prisarel.login;

public interface LogLineFilter {
    boolean filter(String str);
}
