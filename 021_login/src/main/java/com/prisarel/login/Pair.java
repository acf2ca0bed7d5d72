/*
 * Holds two final values with Lombok getters; the constructor is private, so instances come only
 * from the of factory.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class Pair<T, V> {

    private final T first;
    private final V second;

    public static <T, V> Pair<T, V> of(T t, V v) {
        return new Pair<>(t, v);
    }
}
