/*
 * Immutable holder for one value that can be constructed only within this package.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
@Getter
public class ValueHolder2<T> {

    private final T value;
}
