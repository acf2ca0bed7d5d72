/*
 * Declares a single no-argument callback with no result, run through call().
 */
package com.prisarel.login;

public interface Action2 {

    void call();

}
