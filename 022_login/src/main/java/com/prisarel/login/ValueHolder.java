/*
 * Wraps one final value, set by the package-private constructor and returned by getValue.
 */
package com.prisarel.login;

public class ValueHolder<T> {

    private final T value;

    ValueHolder(T value) {
        this.value = value;
    }

    public T getValue() {
        return this.value;
    }
}
