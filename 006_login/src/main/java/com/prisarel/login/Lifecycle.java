/*
 * Start-and-stop contract for components that are brought up and shut down.
 */
package com.prisarel.login;

public interface Lifecycle {

    void start();

    void stop();
}
