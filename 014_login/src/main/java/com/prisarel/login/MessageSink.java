/*
 * Declares an interface for sinks that take an AuthPlayer, a Player3 and optionally a message
 * text, plus closed and pending checks; only isPending has a default, which returns false.
 */
package com.prisarel.login;

public interface MessageSink {

    boolean isClosed();

    default boolean isPending() {
        return false;
    }

    void reportWith(AuthPlayer statedPlayer, Player3 player, String message);

    void report(AuthPlayer statedPlayer, Player3 player);

    void deliverWith(AuthPlayer statedPlayer, Player3 player, String message);

    void deliver(AuthPlayer statedPlayer, Player3 player);

    void forward(AuthPlayer statedPlayer, Player3 player, String message);

    void flush();
}
