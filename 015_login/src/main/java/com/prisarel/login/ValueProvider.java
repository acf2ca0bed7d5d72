/*
 * Returns a value whose type the caller picks through generic inference.
 */
package com.prisarel.login;

public interface ValueProvider {
    <T> T get();
}
