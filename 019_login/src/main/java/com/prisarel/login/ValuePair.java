/*
 * Immutable generic pair that can only be built through the static of factory, because its
 * constructor is private.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class ValuePair<T, V> {

    @Getter
    private final T second;
    @Getter
    private final V first;

    public static <T, V> ValuePair<T, V> of(T first, V second){
        return new ValuePair<T, V>(first, second);
    }
}
