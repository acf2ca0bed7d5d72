/*
 * Exposes a player class and an event dispatch that reports a boolean.
 */
package com.prisarel.login;

public interface PlayerEventBridge {
    Class<?> getPlayerClass();
    boolean callEvent(Object event);
}
