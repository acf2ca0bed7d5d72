/*
 * A single-method supplier that returns a String value through getValue.
 */
package com.prisarel.login;

public interface ValueSupplier6 {
    String getValue();
}
