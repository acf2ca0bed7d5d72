/*
 * Holds a key and a value in final fields. Instances come only from the static of factory because
 * the constructor is private.
 */
package com.prisarel.login;

public class Pair<T, V> {

    private final T key;

    public T getKey() {
        return key;
    }

    public static <T, V> Pair<T, V> of(T key, V value) {
        return new Pair<>(key, value);
    }

    private final V value;

    public V getValue() {
        return value;
    }

    private Pair(T key, V value) {
        this.key = key;
        this.value = value;
    }

}
