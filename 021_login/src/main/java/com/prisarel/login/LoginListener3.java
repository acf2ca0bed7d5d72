/*
 * Callbacks for player and server events tied to an account: player update and join, server join,
 * change and leave, and a reset.
 */
package com.prisarel.login;

public interface LoginListener3 {

    void onPlayerUpdate(Account account, Player2 player);

    void onServerJoin(Account account, Player2 player, String server);

    void onServerChange(Account account, Player2 player, String server);

    void onServerLeave(Account account, Player2 player, String server);

    void onPlayerJoin(Account account, Player2 player);

    void onReset();

    /**
     * Defaults to false, so implementers override it only when they need to report cancellation.
     */
    default boolean isCancelled() {
        return false;
    }

    boolean isActive();
}
