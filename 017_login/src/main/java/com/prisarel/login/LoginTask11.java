/*
 * Single-method contract for a unit of work run through execute, taking no arguments and returning
 * nothing.
 */
package com.prisarel.login;

public interface LoginTask11 {

    void execute();

}
