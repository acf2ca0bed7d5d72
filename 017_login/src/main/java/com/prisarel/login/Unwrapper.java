package com.prisarel.login;

public interface Unwrapper {

    <T> T original();

    default <T> T unwrap(Class<T> clazz) {
        return clazz.cast(original());
    }
}
