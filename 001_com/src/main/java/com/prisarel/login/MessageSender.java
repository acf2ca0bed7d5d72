package com.prisarel.login;

import org.bukkit.entity.Player;

/**
 * Sends messages to Bukkit players; sendTo passes an empty message, and getDefault returns
 * MessageSenderImpl.getInstance().
 */
public interface MessageSender {

    default void sendTo(Player player) {
        send(player, "");
    }

    void send(Player player, String message);

    static MessageSender getDefault() {
        return MessageSenderImpl.getInstance();
    }
}
