/*
 * Defines a callback that takes one value, whose type is chosen at each call.
 */
package com.prisarel.login;

public interface ObjectConsumer {
    <T> void consume(T obj);
}
