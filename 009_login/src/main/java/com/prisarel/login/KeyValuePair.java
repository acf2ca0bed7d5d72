/*
 * Pairs a key with a value in final fields; callers create pairs through the static factory and
 * read them through Lombok getters.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * The generated constructor is private, so of is the only way to build a pair from outside.
 */
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
@Getter
public class KeyValuePair<T, V> {

    private final T key;
    private final V value;

    public static <T, V> KeyValuePair<T, V> of(T key, V value) {
        return new KeyValuePair<>(key, value);

    }
}
