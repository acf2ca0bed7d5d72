/*
 * Interface for any object that can be told to stop.
 */
package com.prisarel.login;

public interface Stoppable {

    void stop();
}
