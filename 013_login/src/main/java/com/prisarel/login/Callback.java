/*
 * Single-method callback interface that receives one untyped object value.
 */
package com.prisarel.login;

public interface Callback {
    void accept(Object obj);
}
