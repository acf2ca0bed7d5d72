/*
 * Sends text to a Bukkit Player; getInstance returns MessageSenderHolder's sender, and sendEmpty
 * sends an empty string.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;

public interface PlayerMessenger {

    static PlayerMessenger getInstance() {
        return MessageSenderHolder.getSender();
    }

    void send(Player player, String message);

    default void sendEmpty(Player player) {
        send(player, "");
    }
}
