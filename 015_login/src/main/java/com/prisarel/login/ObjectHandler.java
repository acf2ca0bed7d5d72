package com.prisarel.login;

/**
 * Handles the input and performs the logic of an object.
 */
public interface ObjectHandler {
    /**
     * Takes an untyped Object, and the contract imposes no type or null check on it.
     */
    void handle(Object instance);
}
