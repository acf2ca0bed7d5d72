package com.prisarel.login;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class Pair<T, V> {

    private final T first;
    private final V second;

    public static <T, V> Pair<T, V> of(T first, V second) {
        return new Pair<>(first, second);
    }
}
