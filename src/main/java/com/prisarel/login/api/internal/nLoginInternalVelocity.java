package com.prisarel.login.api.internal;

/**
 * What the Velocity API asks of the running plugin; {@code nLoginInternalVelocityImpl} answers it.
 * No part of the first commit declares it; written from that implementer.
 */
public interface nLoginInternalVelocity {

    boolean isAuthenticated(String playerName);
}
