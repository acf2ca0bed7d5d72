/*
 * Declares one generic method whose return type is chosen by each caller.
 */
package com.prisarel.login;

public interface ValueSupplier {

    <T> T original();
}
