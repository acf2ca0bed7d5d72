/*
 * Declares a session lifecycle: start, end, restore, check and clear for an account and player,
 * plus global active-check and reset operations.
 */
package com.prisarel.login;

public interface SessionHandler {
    void startSession(Account2 account, LoginPlayer player, String hostName);

    void endSession(Account2 account, LoginPlayer player);

    void restoreSession(Account2 account, LoginPlayer player, String hostName);

    void checkSession(Account2 account, LoginPlayer player, String hostName);

    boolean isSessionActive();

    /**
     * Implementations report false here unless they override it.
     */
    default boolean isEnabledDefault() {
        return false;
    }

    void clearSession(Account2 account, LoginPlayer player);

    void resetSession();
}
