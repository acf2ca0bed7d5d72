/*
 * Declares a single operation with no arguments and no result, which implementers run through
 * execute().
 */
package com.prisarel.login;

public interface Action {

    void execute();
}
