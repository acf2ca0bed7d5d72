/*
 * Declares a generic get whose result type is chosen at each call site.
 */
package com.prisarel.login;

public interface ValueSupplier4 {

    <T> T get();
}
