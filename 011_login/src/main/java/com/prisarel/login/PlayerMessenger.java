/*
 * Sends text to Bukkit players. getInstance delegates to MessengerFactory.create, and sendBlank
 * sends an empty string.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;

public interface PlayerMessenger {

    static PlayerMessenger getInstance() {
        return MessengerFactory.create();
    }

    void send(Player player, String message);

    default void sendBlank(Player player) {
        send(player, "");
    }
}
