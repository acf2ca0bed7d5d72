package com.prisarel.login;

/**
 * Single refresh hook, usable as a lambda or a method reference.
 */
public interface Refreshable4 {

    /**
     * Refreshes the component.
     */
    void refresh();

}
