/*
 * Holds a required key and an optional nullable value; Lombok generates a constructor over both
 * final fields and their getters.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor @Getter
public class KeyValuePair {
    private final String key;
    private @Nullable final String value;
}
