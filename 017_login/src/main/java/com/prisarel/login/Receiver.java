package com.prisarel.login;

/**
 * Declares a callback that accepts a sender object of any type.
 */
public interface Receiver {
    <T> void receive(T targetSender);
}
