package com.prisarel.login;

/**
 * A pair of lifecycle hooks; implementations supply both start and stop.
 */
public interface Listener2 {

    void onStart();

    void onStop();

}
