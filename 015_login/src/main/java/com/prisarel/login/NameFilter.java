/*
 * Single abstract method taking a name and returning a boolean, so it can be given as a lambda.
 */
package com.prisarel.login;

public interface NameFilter {

    boolean filter(String name);
}
