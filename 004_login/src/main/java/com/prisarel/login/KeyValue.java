/*
 * Immutable key and value pair; the key is always set, while the value may be null.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter
public class KeyValue {
    private final String key;
    @Nullable
    private final String value;
}
