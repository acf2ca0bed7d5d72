/*
 * Declares one generic accessor; each caller's context decides the returned type T.
 */
package com.prisarel.login;

public interface Wrapper {
    <T> T getValue();
}
