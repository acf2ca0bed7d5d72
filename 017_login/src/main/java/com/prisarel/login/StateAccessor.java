/*
 * Static helpers that read and write StateHolder's enabled field; the setter returns the value it
 * stored.
 */
package com.prisarel.login;

public class StateAccessor {
    static boolean access$200(StateHolder holder) {
        return holder.enabled;
    }

    static boolean access$300(StateHolder holder, boolean enabled) {
        holder.enabled = enabled;
        return enabled;
    }
}
