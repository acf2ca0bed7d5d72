/*
 * Sends action-bar text to a player; the shared instance comes from PlayerHookHolder, and
 * sendEmpty clears the bar with an empty message.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;

public interface ActionBarMessenger {

    void send(Player player, String message);

    default void sendEmpty(Player player) {
        send(player, "");
    }

    static ActionBarMessenger getInstance() {
        return PlayerHookHolder.getHook();
    }
}
