/*
 * Single-method callback that receives one untyped value, which implementers must cast themselves.
 */
package com.prisarel.login;

public interface Callback3 {

    void accept(Object value);
}
