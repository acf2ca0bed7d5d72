/*
 * Supplies a value whose type is chosen by the caller.
 */
package com.prisarel.login;

public interface ValueSupplier2 {

    <T> T get();
}
