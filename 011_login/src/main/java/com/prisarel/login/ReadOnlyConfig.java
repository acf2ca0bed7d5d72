package com.prisarel.login;

public interface ReadOnlyConfig extends StringVerifier {

    @Override
    default String hashValue(String password) {
        throw new UnsupportedOperationException();
    }

    @Override
    default boolean isValid(String key) {
        return false;
    }
}
