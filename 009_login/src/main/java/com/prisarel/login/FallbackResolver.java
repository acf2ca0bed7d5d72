/*
 * Chooses the auth mode for a player: the fixed fallback when one is set, otherwise a lookup by
 * name.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class FallbackResolver {
    @Nullable
    public final AuthMode fallback;

    public AuthMode resolve(String playerName) {
        return fallback != null ? fallback : AuthMode.forName(playerName);
    }
}
