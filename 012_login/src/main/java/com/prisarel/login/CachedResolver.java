/*
 * Returns the Player2 given at construction when there is one, and otherwise builds a new one from
 * the requested name on every call.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class CachedResolver {

    @Nullable
    public final Player2 resolved;

    public Player2 resolve(String name) {
        return resolved != null ? resolved : Player2.of(name);
    }
}
