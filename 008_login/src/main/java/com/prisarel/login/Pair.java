/*
 * Immutable holder for two values of independent types.
 */
package com.prisarel.login;

public class Pair<T, V> {
    private final T first;
    private final V second;

    /**
     * Private, so instances come only from the of factory.
     */
    private Pair(T first, V second) {
        this.first = first;
        this.second = second;
    }

    public static <T, V> Pair<T, V> of(T first, V second) {
        return new Pair<>(first, second);
    }

    public T getFirst() {
        return this.first;
    }

    public V getSecond() {
        return this.second;
    }
}
