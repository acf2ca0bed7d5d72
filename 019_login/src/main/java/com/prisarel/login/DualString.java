/*
 * Holds a primary string and a secondary string that may be null, both fixed at construction.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class DualString {
    private final String primary;
    @Nullable
    private final String secondary;
}
