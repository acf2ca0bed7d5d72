/*
 * An immutable key-value holder that can only be built through of, since the constructor is
 * private; neither part is checked, so either may be null.
 */
package com.prisarel.login;

public class Pair<T, V> {

    private final T key;
    private final V value;

    private Pair(T key, V value) {
        this.key = key;
        this.value = value;
    }

    public static <T, V> Pair<T, V> of(T key, V value) {
        return new Pair<>(key, value);
    }

    public T getKey() {
        return this.key;
    }

    public V getValue() {
        return this.value;
    }
}
