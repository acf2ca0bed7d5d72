/*
 * Immutable two-value holder with getters, created only through the static of factory.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor(access = AccessLevel.PRIVATE)
@Getter
public class Pair<T, V> {

    public static <T, V> Pair<T, V> of(T key, V value) {
        return new Pair<>(key, value);
    }

    /**
     * No null checks are made, so either value may be null.
     */
    private final T first;
    private final V second;
}
