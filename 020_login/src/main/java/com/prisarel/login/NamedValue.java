/*
 * Immutable name paired with an optional, possibly null, value; Lombok generates constructor and
 * getters.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter
public class NamedValue {
    private final String name;
    private final @Nullable String value;
}
