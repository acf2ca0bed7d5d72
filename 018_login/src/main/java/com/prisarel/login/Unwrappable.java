/*
 * Exposes a wrapped object, cast to whatever type the caller expects.
 */
package com.prisarel.login;

public interface Unwrappable {

    <T> T unwrap();
}
