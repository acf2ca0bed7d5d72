package com.prisarel.login;

public class ValueHolder<T> {
    private final T value;

    public T get() {
        return value;
    }

    ValueHolder(T value) {
        this.value = value;
    }
}
