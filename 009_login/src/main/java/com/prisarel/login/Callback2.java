/*
 * Declares a single-method callback that takes one untyped object, so a lambda can implement it.
 */
package com.prisarel.login;

public interface Callback2 {

    void accept(final Object obj);
}
