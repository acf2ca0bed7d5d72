/*
 * Supplies PasswordHasher2 defaults that reject every password check and refuse to produce any
 * hash.
 */
package com.prisarel.login;

public interface FallbackStringHandler
        extends PasswordHasher2 {

    @Override
    default boolean isValidPassword(final String s) {
        return false;
    }

    @Override
    default String hash(final String s) {
        throw new UnsupportedOperationException();
    }
}
