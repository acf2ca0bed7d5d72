/*
 * Contract for reporting a player class and dispatching an event, returning a boolean result.
 */
package com.prisarel.login;

public interface EventBridge {
    Class<?> getPlayerClass();
    boolean callEvent(Object eventType);
}
