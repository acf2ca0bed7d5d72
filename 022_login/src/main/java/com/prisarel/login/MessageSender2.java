/*
 * Sends a chat message to a player, with sendBlank sending an empty line and getInstance returning
 * the sender kept by MessageSenderHolder.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;

public interface MessageSender2 {

    void send(Player player, String message);

    default void sendBlank(Player player) {
        send(player, "");
    }

    static MessageSender2 getInstance() {
        return MessageSenderHolder.getSender();
    }
}
