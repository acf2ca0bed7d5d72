/*
 * Reports whether a player UUID is registered and whether checking is enabled.
 */
package com.prisarel.login;

import java.util.UUID;

public interface PlayerLoginChecker {
    boolean isRegistered(UUID uuid);

    boolean isEnabled();
}
