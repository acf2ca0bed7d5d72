package com.prisarel.login;

import java.util.UUID;

/**
 * Two checks: whether a given UUID has an account, and a flag with no arguments.
 */
public interface PlayerStateChecker {

    boolean hasAccount(UUID uuid);
    boolean isActive();
}
