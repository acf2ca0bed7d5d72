/*
 * Immutable single-value holder that only this package can construct but any caller can read.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ValueHolder<T> {
    @Getter
    private final T value;
}
