/*
 * Both default methods forward to the BitMaskConstants returned by getHandle, so implementers only
 * supply that handle.
 */
package com.prisarel.login;

public interface ValueDelegate {

    BitMaskConstants getHandle();

    default void storeIndex(int index) {
        getHandle().setInterval(index);
    }

    default void send(FallbackSender accessor) {
        getHandle().setInstance(accessor);
    }
}
