package com.prisarel.login;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class ValueHolder<T> {
    private final T value;

    public T getValue() {
        return value;
    }
}
