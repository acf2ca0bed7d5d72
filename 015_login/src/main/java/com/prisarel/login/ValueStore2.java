/*
 * Contract for checking input with a salt for a player and event, and for storing, removing and
 * clearing typed values by key.
 */
package com.prisarel.login;

public interface ValueStore2<T> {

    boolean verify(AuthPlayer authPlayer, EventType eventType, String input, byte[] salt);

    void put(String key, T value);

    void remove(String key);

    void clear(String key);
}
