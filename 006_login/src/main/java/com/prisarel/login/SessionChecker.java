/*
 * Declares two checks: whether a UUID is registered, and whether the checker is enabled.
 */
package com.prisarel.login;

import java.util.UUID;

public interface SessionChecker {

    boolean isRegistered(UUID uuid);

    boolean isEnabled();
}
