/*
 * Holds an immutable name and an optional secret that may be null, both read through
 * Lombok-generated getters.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class Credentials2 {
    private final String name;
    @Nullable private final String secret;
}
