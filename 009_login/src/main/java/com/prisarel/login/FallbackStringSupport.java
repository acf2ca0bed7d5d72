package com.prisarel.login;

public interface FallbackStringSupport extends PasswordValidator {
    
    @Override
    default String hash(String password) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    default boolean isValid(String password) {
        return false;
    }
    
}
