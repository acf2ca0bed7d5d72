/*
 * Immutable pair of a required primary string and a nullable secondary one, with Lombok-generated
 * getters and constructor.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class LoginPair {

    private final String primary;
    @Nullable
    private final String secondary;
}
