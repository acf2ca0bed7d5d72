/*
 * Interface for objects with a begin step and a finish step.
 */
package com.prisarel.login;

public interface Phased {

    void begin();

    void finish();

}
