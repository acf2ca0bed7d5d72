/*
 * Callback taking one value whose type is chosen separately at each call.
 */
package com.prisarel.login;

public interface GenericConsumer {
    <T> void accept(T value);
}
