/*
 * Sends text to a player: sendEmpty calls send with an empty message, and getInstance returns
 * whatever ActionHolder.getAction() yields.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;

public interface PlayerMessenger {

    default void sendEmpty(Player player) {
        this.send(player, "");
    }

    void send(Player player, String message);

    static PlayerMessenger getInstance() {
        return ActionHolder.getAction();
    }
}
