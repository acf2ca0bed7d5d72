package com.prisarel.login;

/**
 * Declares a pair of callbacks, one run on enable and one on disable.
 */
public interface StateListener {

    void onEnable();

    void onDisable();

}
