package com.prisarel.login;

/**
 * Immutable pair of two values. Create it through of(), since the constructor is private.
 */
public class Pair<T, V> {

    private final T first;
    private final V second;

    private Pair(T first, V second) {
        this.first = first;
        this.second = second;
    }

    public T getFirst() {
        return first;
    }

    public static <T, V> Pair<T, V> of(T first, V second) {
        return new Pair<>(first, second);
    }

    public V getSecond() {
        return second;
    }
}
