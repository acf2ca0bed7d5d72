/*
 * A single-method callback that receives one object and returns nothing.
 */
package com.prisarel.login;

public interface ObjectConsumer {
    void accept(Object value);
}
