/*
 * Declares two argument-free callbacks, onEnter and onExit, for implementers to supply.
 */
package com.prisarel.login;

public interface BlockedNameChecker {

    void onEnter();

    void onExit();

}
