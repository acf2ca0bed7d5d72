package com.prisarel.login;

/**
 * The call site picks T, and nothing checks it against the value returned.
 */
public interface ValueProvider {
    <T> T provide();
}
