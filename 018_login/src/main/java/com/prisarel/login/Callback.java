/*
 * Declares a single-method hook that receives an event as an untyped Object.
 */
package com.prisarel.login;

public interface Callback {

    void accept(Object event);

}
