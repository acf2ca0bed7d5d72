/*
 * Single-method callback that receives one int named registerResult.
 */
package com.prisarel.login;

@FunctionalInterface
interface EmptyCallbackB {

    void call(int registerResult);
}
