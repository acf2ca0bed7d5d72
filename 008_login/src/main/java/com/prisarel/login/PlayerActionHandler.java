package com.prisarel.login;

/**
 * Each callback gets both the stored Account and the online LoginPlayer it concerns.
 */
public interface PlayerActionHandler {

    void handleJoin(Account account, LoginPlayer player);

    void handleLeave(Account account, LoginPlayer player);

    void handleLogin(Account account, LoginPlayer player, String password);

    void handleRegister(Account account, LoginPlayer player, String password);

    void handleCommand(Account account, LoginPlayer player, String message);

    /**
     * Returns false unless an implementation overrides it.
     */
    default boolean isSilent() {
        return false;
    }

    boolean isAuthenticated();

    void reload();

}
