package com.prisarel.login;

/**
 * Each callback gets both the stored Account and the online PlatformPlayer it concerns.
 */
public interface PlayerActionHandler {

    void handleJoin(Account account, PlatformPlayer player);

    void handleLeave(Account account, PlatformPlayer player);

    void handleLogin(Account account, PlatformPlayer player, String password);

    void handleRegister(Account account, PlatformPlayer player, String password);

    void handleCommand(Account account, PlatformPlayer player, String message);

    /**
     * Returns false unless an implementation overrides it.
     */
    default boolean isSilent() {
        return false;
    }

    boolean isAuthenticated();

    void reload();

}
