/*
 * Receives one untyped result value, which implementers must cast as needed.
 */
package com.prisarel.login;

public interface ResultConsumer {
    void accept(Object value);
}
