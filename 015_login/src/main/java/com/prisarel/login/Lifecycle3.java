/*
 * Two-method contract for switching a component on with enable and off with disable.
 */
package com.prisarel.login;

public interface Lifecycle3 {

    void enable();

    void disable();
}
