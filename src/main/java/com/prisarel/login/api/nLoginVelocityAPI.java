package com.prisarel.login.api;

import com.prisarel.login.api.internal.nLoginInternalVelocity;

/**
 * The API that other Velocity plugins use; the running plugin hands it its internal side with
 * {@link #init}. No part of the first commit declares it; written from its caller, with the query
 * that the BungeeCord API ({@code nLoginBungeeAPI}) offers.
 */
public final class nLoginVelocityAPI {
    private nLoginInternalVelocity internal;

    public void init(nLoginInternalVelocity internal) {
        this.internal = internal;
    }

    public boolean isAuthenticated(String playerName) {
        return internal.isAuthenticated(playerName);
    }
}
