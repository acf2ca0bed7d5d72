package com.prisarel.login;

import org.bukkit.entity.Player;

/**
 * An interface for sending text messages to players.
 */
public interface PlayerMessenger {

    void send(Player player, String text);

    default void sendEmpty(Player player) {
        send(player, "");
    }

    static PlayerMessenger getInstance() {
        return MessengerFactory.create();
    }
}
