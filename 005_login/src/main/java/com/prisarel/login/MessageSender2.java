/*
 * Sends chat text to a player. sendEmpty sends an empty string, and getInstance gets an
 * implementation from MessengerFactory.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;

public interface MessageSender2 {

    void send(Player player, String message);

    default void sendEmpty(Player player) {
        send(player, "");
    }

    static MessageSender2 getInstance() {
        return MessengerFactory.create();
    }
}
