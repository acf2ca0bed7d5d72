/*
 * Supplies a value of a caller-inferred type through one generic method.
 */
package com.prisarel.login;

public interface ValueSource {

    <T> T resolve();
}
