package com.prisarel.login;

/**
 * Represents an entity which can be disposed of.
 */
public interface Disposable {

    /**
     * Disposes of this entity.
     */
    void dispose();
}
