/*
 * Reports whether authentication is enabled and whether a given player UUID has authenticated.
 */
package com.prisarel.login;

import java.util.UUID;

public interface AuthStatus {

    boolean isEnabled();
    boolean isAuthenticated(UUID uuid);

}
