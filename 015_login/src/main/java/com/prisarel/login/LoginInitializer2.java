/*
 * A single-method hook that gives an implementation the plugin instance to initialise itself with.
 */
package com.prisarel.login;

public interface LoginInitializer2 {

    void initialize(nLogin plugin);

}
