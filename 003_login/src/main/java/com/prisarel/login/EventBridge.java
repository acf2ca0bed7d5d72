/*
 * Declares two calls: one reports a player class, and the other dispatches an event object and
 * returns a boolean.
 */
package com.prisarel.login;

public interface EventBridge {

    Class<?> getPlayerClass();
    boolean callEvent(Object event);
}
