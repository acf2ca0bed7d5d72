/*
 * Supplies a value whose type the caller picks, with an unchecked result.
 */
package com.prisarel.login;

public interface ValueSupplier {

    public <T> T get();
}
