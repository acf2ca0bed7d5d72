/*
 * Supplies a value whose type the caller picks at each call to get.
 */
package com.prisarel.login;

public interface ValueSupplier5 {

    <T> T get();
}
