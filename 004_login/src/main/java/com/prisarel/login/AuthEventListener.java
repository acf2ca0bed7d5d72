/*
 * Callback contract for account events on an auth player: incoming commands, cancels with a
 * reason, timeouts, logins and registrations, plus a reset hook and a lock query.
 */
package com.prisarel.login;

public interface AuthEventListener {

    default boolean isPending() {
        return false;
    }

    void onMessage(PlayerAccount playerAccount, AuthPlayer targetPlayer, String command);

    void onCancel(PlayerAccount playerAccount, AuthPlayer targetPlayer, String reason);

    void onTimeout(PlayerAccount playerAccount, AuthPlayer targetPlayer);

    void onReset();

    void onLogin(PlayerAccount playerAccount, AuthPlayer targetPlayer);

    void onRegister(PlayerAccount playerAccount, AuthPlayer targetPlayer, String password);

    boolean isLocked();
}
