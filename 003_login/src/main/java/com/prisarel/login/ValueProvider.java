/*
 * Supplies a value whose type the caller chooses at each call site.
 */
package com.prisarel.login;

public interface ValueProvider {

    <T> T get();
}
