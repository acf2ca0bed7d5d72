/*
 * Gives password encoders defaults that cannot hash: hashing always throws, and verification
 * rejects every password.
 */
package com.prisarel.login;

public interface FallbackStringSupport extends PasswordEncoder {
    
    @Override
    default String hashPassword(String password) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    default boolean verifyPassword(String password) {
        return false;
    }
    
}
