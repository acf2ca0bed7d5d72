/*
 * Single-method callback that receives one untyped value from its caller.
 */
package com.prisarel.login;

public interface ResultCallback {

    void accept(Object value);
}
