/*
 * Declares a paired enable and disable hook, neither returning a value.
 */
package com.prisarel.login;

public interface LoginLifecycle {
    void enable();
    void disable();
}
