/*
 * Holds one private boolean with no accessors; it starts as false.
 */
package com.prisarel.login;

public class StateHolder3 {

    private boolean active;
}
