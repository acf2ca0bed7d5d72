/*
 * Two-method contract for objects that can be switched on and off.
 */
package com.prisarel.login;

public interface Enableable {
    void enable();

    void disable();
}
