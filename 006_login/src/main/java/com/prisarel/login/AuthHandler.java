/*
 * Callbacks for account and player events (join, quit, login, register, password change), plus an
 * enabled flag, a reset hook and an optional silent mode that is off by default.
 */
package com.prisarel.login;

public interface AuthHandler {
    void onJoin(Account account, Player player);
    void reset();
    void onQuit(Account account, Player player);

    boolean isEnabled();

    void onLogin(Account account, Player player, String input);

    void onRegister(Account account, Player player, String input);

    default boolean isSilent() {
        return false;
    }

    void onChangePassword(Account account, Player player, String input);
}
