/*
 * Contract with start and stop operations and no default behaviour.
 */
package com.prisarel.login;

public interface Lifecycle2 {

    void start();

    void stop();
}
