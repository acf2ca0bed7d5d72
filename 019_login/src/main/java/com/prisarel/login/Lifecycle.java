/*
 * Two-call contract to start and stop an implementing component.
 */
package com.prisarel.login;

public interface Lifecycle {

    void start();

    void stop();

}
