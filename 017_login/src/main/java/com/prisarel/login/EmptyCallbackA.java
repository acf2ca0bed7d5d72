/*
 * Single-method callback that receives one boolean success flag.
 */
package com.prisarel.login;

@FunctionalInterface
interface EmptyCallbackA {

    void call(boolean success);
}
