/*
 * Contract for a component that can be started and later stopped.
 */
package com.prisarel.login;

public interface Lifecycle3 {

    void start();

    void stop();

}
