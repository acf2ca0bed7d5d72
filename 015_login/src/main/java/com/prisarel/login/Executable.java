/*
 * A one-method callback type whose execute takes no arguments and returns nothing.
 */
package com.prisarel.login;

public interface Executable {
    void execute();
}
