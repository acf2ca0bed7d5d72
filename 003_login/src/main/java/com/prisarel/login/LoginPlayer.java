/*
 * Declares two yes-or-no checks: whether online, and whether a given UUID has an account.
 */
package com.prisarel.login;

import java.util.UUID;

public interface LoginPlayer {

    boolean isOnline();

    boolean hasAccount(UUID uuid);

}
