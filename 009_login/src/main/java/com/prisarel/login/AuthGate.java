/*
 * Declares checks for whether a player, by UUID, is registered and whether this gate is active.
 */
package com.prisarel.login;

import java.util.UUID;

public interface AuthGate {
    boolean isRegistered(UUID playerId);

    boolean isActive();
}
