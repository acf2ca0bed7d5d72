/*
 * Declares a start and stop pair for components that have a lifecycle.
 */
package com.prisarel.login;

public interface Lifecycle2 {

    void start();

    void stop();

}
