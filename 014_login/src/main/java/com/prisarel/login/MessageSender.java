/*
 * Sends a message to a player; getInstance delegates creation to MessageSenderImpl.create.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;

public interface MessageSender {

    static MessageSender getInstance() {
        return MessageSenderImpl.create();
    }

    void send(Player player, String message);

    default void sendEmpty(Player player) {
        send(player, "");
    }

}
