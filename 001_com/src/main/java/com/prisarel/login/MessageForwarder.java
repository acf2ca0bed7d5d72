/*
 * Forwards accounts or integer codes to the LoginCore that implementations return from getHandle,
 * fetched on each call.
 */
package com.prisarel.login;

public interface MessageForwarder {

    LoginCore getHandle();

    default void forward(DelegatingAccount account) {
        getHandle().forward(account);
    }

    default void forwardCode(int subject) {
        getHandle().forward(subject);
    }

}
