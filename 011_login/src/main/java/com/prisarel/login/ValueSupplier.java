/*
 * Supplies a value whose type each caller picks through the generic type argument.
 */
package com.prisarel.login;

public interface ValueSupplier {

    <T> T get();
}
