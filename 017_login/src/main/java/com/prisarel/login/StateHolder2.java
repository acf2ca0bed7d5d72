/*
 * A static accessor that returns the enabled field of the StateOwner passed to it.
 */
package com.prisarel.login;

public class StateHolder2 {

    private boolean enabled;

    static boolean access$200(StateOwner owner) {
        return owner.enabled;
    }

}
