/*
 * Declares a start and stop lifecycle pair for implementing components.
 */
package com.prisarel.login;

public interface Service {

    void start();

    void stop();

}
