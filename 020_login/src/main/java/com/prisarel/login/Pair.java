/*
 * Holds two values in final fields; the private constructor forces creation through of.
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

    /**
     * Accepts any values, including null, with no checks.
     */
    public static <T, V> Pair<T, V> of(T first, V second) {
        return new Pair<>(first, second);
    }

}
