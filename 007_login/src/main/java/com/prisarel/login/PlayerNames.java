/*
 * Immutable pair of a username and an optional nickname, both set by the all-arguments
 * constructor.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public class PlayerNames {
    private final String username;
    /**
     * May be null, so callers must check before using it.
     */
    @Nullable
    private final String nickname;
}
