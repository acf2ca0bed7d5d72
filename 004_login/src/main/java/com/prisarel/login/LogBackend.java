/*
 * Exposes the underlying logger object, cast to whatever type the caller requests.
 */
package com.prisarel.login;

public interface LogBackend {

    <T> T getBackend();
}
