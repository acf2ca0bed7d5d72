/*
 * Declares a single no-argument tick method that implementers supply.
 */
package com.prisarel.login;

public interface Tickable {

    void tick();
}
