/*
 * Adds online and per-player access checks to AuthHandler; enabled defaults to true.
 */
package com.prisarel.login;

public interface Checkable extends AuthHandler {

    default boolean isEnabled() {
        return true;
    }

    boolean isOnline();

    boolean canAccess(Player2 player);
}
