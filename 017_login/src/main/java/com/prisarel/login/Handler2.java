/*
 * A two-string callback with one abstract method, so a lambda can implement it.
 */
package com.prisarel.login;

@FunctionalInterface
interface Handler2 {
    void perform(java.lang.String first, java.lang.String second);
}
