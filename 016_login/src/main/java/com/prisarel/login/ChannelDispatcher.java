/*
 * Routes both dispatch overloads unchanged to the LoginCore that implementers return from
 * delegate().
 */
package com.prisarel.login;

public interface ChannelDispatcher {
    LoginCore delegate();

    default void dispatch(DelegatingWrapper wrapper) {
        delegate().dispatch(wrapper);
    }

    default void dispatch(int payload) {
        delegate().dispatch(payload);
    }
}
