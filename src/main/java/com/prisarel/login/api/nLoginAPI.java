package com.prisarel.login.api;

import com.prisarel.login.api.internal.nLoginInternal;

/**
 * The API that other Bukkit plugins use; the running plugin hands it its internal side with
 * {@link #init}. No part of the first commit declares it; written from its caller
 * ({@code nLoginInternalImpl}), with the query that the BungeeCord and Velocity APIs offer.
 */
public final class nLoginAPI {
    private nLoginInternal internal;

    public void init(nLoginInternal internal) {
        this.internal = internal;
    }

    public boolean isAuthenticated(String playerName) {
        return internal.isAuthenticated(playerName);
    }
}
