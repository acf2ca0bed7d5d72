/*
 * Declares a listener with start and stop callbacks, each taking nothing and returning nothing.
 */
package com.prisarel.login;

public interface StateListener4 {

    void onStart();

    void onStop();

}
